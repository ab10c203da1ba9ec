/*
 * Holds the list of guides carried in a remote response's data field.
 */
package brivodex.ba.rutmap.data.remote

import brivodex.ba.rutmap.data.model.Guide

data class GuidesResponse(
        val data: List<Guide>
)
