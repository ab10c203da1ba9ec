package brivodex.ba.rutmap.util.data

/**
 * Ekstenzije za String
 * => uklanjanje kosih crta i razmaci oko znaka &
 */
fun String.cleanGarbage(): String {
    // Spacing is added around every & and then doubled spacing is collapsed, so "a&b" and "a & b"
    // both give "a & b".
    return this.replace("\\", "").replace("&", " & ").replace("  &  ", " & ")
}
