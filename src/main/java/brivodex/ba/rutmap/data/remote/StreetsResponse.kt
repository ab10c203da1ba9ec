/*
 * Holds the list of streets carried in a remote response's data field.
 */
package brivodex.ba.rutmap.data.remote

import brivodex.ba.rutmap.data.model.Street

data class StreetsResponse(
        val data: List<Street>
)
