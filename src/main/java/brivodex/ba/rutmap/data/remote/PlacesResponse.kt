/*
 * Holds the list of places carried in a remote response's data field.
 */
package brivodex.ba.rutmap.data.remote

import brivodex.ba.rutmap.data.model.Place

data class PlacesResponse(
        val data: List<Place>
)
