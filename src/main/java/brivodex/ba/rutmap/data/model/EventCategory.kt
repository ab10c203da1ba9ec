package brivodex.ba.rutmap.data.model

/**
 * Event category object
 */
data class EventCategory(val id: Int,
                             val title: String,
                             val group: String,
                             val titleEn: String)
