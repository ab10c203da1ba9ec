package brivodex.ba.rutmap.util.common

object Constants {
    /**
     * Base address, kept without a trailing slash.
     */
    val ROOT_URL: String = "https://www.cityguide.example"
    val AD_PLACE_IDS = listOf(6186, 6187, 6188, 6189, 6190, 6191, 6192, 6193, 6194, 6195, 6196)
}
