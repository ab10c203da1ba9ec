package brivodex.ba.rutmap.util.common

object Constants {
    /**
     * Base address, kept without a trailing slash. The setting rutmap.root_url points it elsewhere.
     */
    val ROOT_URL: String get() = System.getProperty("rutmap.root_url", "https://www.cityguide.example")
    /**
     * The data server's base address, ending in a slash. The setting rutmap.api_url points it elsewhere.
     */
    val API_URL: String get() = System.getProperty("rutmap.api_url", "https://api.example/appsync/")
    val AD_PLACE_IDS = listOf(6186, 6187, 6188, 6189, 6190, 6191, 6192, 6193, 6194, 6195, 6196)
}
