package brivodex.ba.rutmap.data.remote

import brivodex.ba.rutmap.data.DataManager
import brivodex.ba.rutmap.data.model.Guide
import brivodex.ba.rutmap.data.model.Place
import brivodex.ba.rutmap.data.model.Street

/**
 * Each helper builds a new ClientPlacesStreets from ctx on every call, so nothing is shared
 * between loads.
 */
fun DataManager.loadRemotePlaces(): List<Place> {
    val client = ClientPlacesStreets(ctx)
    return client.loadRemotePlaces()
}
fun DataManager.loadRemoteStreets(): List<Street> {
    val client = ClientPlacesStreets(ctx)
    return client.loadRemoteStreets()
}
fun DataManager.loadRemoteGuides(): List<Guide> {
    val client = ClientPlacesStreets(ctx)
    return client.loadRemoteGuides()
}
fun DataManager.loadRemoteAds(): List<Place> {
    val client = ClientPlacesStreets(ctx)
    return client.loadRemoteAds()
}
