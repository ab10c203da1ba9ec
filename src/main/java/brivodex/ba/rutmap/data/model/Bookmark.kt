/*
 * Immutable bookmark record pairing an integer id with a type string.
 */
package brivodex.ba.rutmap.data.model

data class Bookmark(val id: Int, val type: String)
