/*
 * Holds the list of events carried in a remote response's data field.
 */
package brivodex.ba.rutmap.data.remote

import brivodex.ba.rutmap.data.model.Event

data class EventsResponse(
        val data: List<Event>
)
