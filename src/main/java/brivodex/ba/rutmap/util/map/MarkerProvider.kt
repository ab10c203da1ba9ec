/*
 * Three functions each build and return a new HashMap that maps either an integer place id or a
 * coordinate to a drawable marker resource. The two id maps have the same 22 keys, so a caller can
 * swap between them to resize a place's marker without changing which places are shown.
 * getFamousLocations keys on LatLng instead, so a lookup only succeeds with a LatLng equal to one
 * of the listed points. Because each call allocates a fresh map, a caller that changes its copy
 * does not affect later calls.
 */
package brivodex.ba.rutmap.util.map

import com.mapbox.mapboxsdk.geometry.LatLng

import brivodex.ba.rutmap.R

/**
 * Id-to-icon map for the normal marker size; its keys must stay identical to those in
 * getFamousPlaceIdsLargeIcons.
 */
fun getFamousPlaceIds() : Map<Int, Int>
{
    val markers = HashMap<Int,Int>()
    // These eight ids (7704 to 7711) already get their big drawable here, and they get the same
    // drawable in the large map, so their markers look the same in both.
    markers[7705] = R.drawable.ic_marker_gradina_big
    markers[7710] = R.drawable.ic_marker_emin_big
    markers[7709] = R.drawable.ic_marker_cen_big
    markers[7708] = R.drawable.ic_marker_top_big
    markers[7707] = R.drawable.ic_marker_fer_big
    markers[7706] = R.drawable.ic_marker_dvor_big
    markers[7711] = R.drawable.ic_marker_bol_big
    markers[7704] = R.drawable.ic_marker_opc_big

    // From here each id has a normal-size icon whose name, with a _big suffix, is the icon the
    // large map uses for that id; for example, 14 maps to ic_marker_sebilj15 here and
    // ic_marker_sebilj15_big there.
    markers[5284] = R.drawable.ic_marker_hollywm
    markers[1050] = R.drawable.ic_marker_katedrala15
    markers[1223] = R.drawable.ic_marker_muzejiconm
    markers[1051] = R.drawable.ic_marker_saborna15
    markers[1219] = R.drawable.ic_marker_sahatkulaiconm
    markers[1279] = R.drawable.ic_marker_scciconm
    markers[14] = R.drawable.ic_marker_sebilj15
    markers[1225] = R.drawable.ic_marker_shopinggrbaviconm
    markers[1218] = R.drawable.ic_marker_sinagogaiconm
    markers[5285] = R.drawable.ic_marker_termem
    markers[1229] = R.drawable.ic_marker_trviconm
    markers[1221] = R.drawable.ic_marker_trznicaiconm
    markers[1049] = R.drawable.ic_marker_vijecnica15
    markers[5291] = R.drawable.ic_marker_vparkilidzam

    return markers
}

/**
 * Same keys as getFamousPlaceIds; a new id must be added to both maps, or swapping maps will drop
 * its marker.
 */
fun getFamousPlaceIdsLargeIcons() : Map<Int, Int>
{
    val markers = HashMap<Int,Int>()
    markers[7705] = R.drawable.ic_marker_gradina_big
    markers[7710] = R.drawable.ic_marker_emin_big
    markers[7709] = R.drawable.ic_marker_cen_big
    markers[7708] = R.drawable.ic_marker_top_big
    markers[7707] = R.drawable.ic_marker_fer_big
    markers[7706] = R.drawable.ic_marker_dvor_big
    markers[7711] = R.drawable.ic_marker_bol_big
    markers[7704] = R.drawable.ic_marker_opc_big

    markers[5284] = R.drawable.ic_marker_hollywm_big
    markers[1050] = R.drawable.ic_marker_katedrala15_big
    markers[1223] = R.drawable.ic_marker_muzejiconm_big
    markers[1051] = R.drawable.ic_marker_saborna15_big
    markers[1219] = R.drawable.ic_marker_sahatkulaiconm_big
    markers[1279] = R.drawable.ic_marker_scciconm_big
    markers[14] = R.drawable.ic_marker_sebilj15_big
    markers[1225] = R.drawable.ic_marker_shopinggrbaviconm_big
    markers[1218] = R.drawable.ic_marker_sinagogaiconm_big
    markers[5285] = R.drawable.ic_marker_termem_big
    markers[1229] = R.drawable.ic_marker_trviconm_big
    markers[1221] = R.drawable.ic_marker_trznicaiconm_big
    markers[1049] = R.drawable.ic_marker_vijecnica15_big
    markers[5291] = R.drawable.ic_marker_vparkilidzam_big

    return markers
}

/**
 * Coordinate-to-icon map; iterating a HashMap gives no fixed order, so callers that draw these
 * markers cannot rely on any ordering.
 */
fun getFamousLocations(): HashMap<LatLng, Int> {
    val locations: HashMap<LatLng, Int> = HashMap()

    // The first eight icons appear only in this map; the fourteen from ic_marker_hollywm down to
    // ic_marker_vparkilidzam are the same small icons that getFamousPlaceIds uses.
    locations.put(LatLng(43.852107587953505, 18.386172652244568), R.drawable.ic_marker_altamikon)
    locations.put(LatLng(43.847921783315954, 18.353798389434814), R.drawable.ic_marker_begova15)
    locations.put(LatLng(43.85644782557621, 18.42507541179657), R.drawable.ic_marker_avaziconm)
    locations.put(LatLng(43.84991027057676, 18.391531705856323), R.drawable.ic_marker_bosmalmikon)
    locations.put(LatLng(43.85541501692229, 18.408204317092896), R.drawable.ic_marker_elektroprivredaiconm)
    locations.put(LatLng(43.846799844908354, 18.374352157115936), R.drawable.ic_marker_energoinvestm)
    locations.put(LatLng(43.82584667091718, 18.305829763412476), R.drawable.ic_marker_hillsnm)
    locations.put(LatLng(43.859151610705936, 18.42839866876602), R.drawable.ic_marker_holidayiconm)
    locations.put(LatLng(43.85692167374759, 18.391016721725464), R.drawable.ic_marker_hollywm)
    locations.put(LatLng(43.85641494617564, 18.405940532684326), R.drawable.ic_marker_katedrala15)
    locations.put(LatLng(43.8613756625022, 18.40188503265381) ,R.drawable.ic_marker_muzejiconm)
    locations.put(LatLng(43.82711606604327, 18.313023447990417) ,R.drawable.ic_marker_saborna15)
    locations.put(LatLng(43.85642074842412, 18.403698205947876) ,R.drawable.ic_marker_sahatkulaiconm)
    locations.put(LatLng(43.85500498305791, 18.40264141559601) ,R.drawable.ic_marker_scciconm)
    locations.put(LatLng(43.858219418236374, 18.425008356571198) ,R.drawable.ic_marker_sebilj15)
    locations.put(LatLng(43.85974534395519, 18.431268632411957) ,R.drawable.ic_marker_shopinggrbaviconm)
    locations.put(LatLng(43.82801778459665, 18.310668468475342) ,R.drawable.ic_marker_sinagogaiconm)
    locations.put(LatLng(43.85927732019345, 18.425418734550476) ,R.drawable.ic_marker_termem)
    locations.put(LatLng(43.85908585486841, 18.433347344398495) ,R.drawable.ic_marker_trviconm)
    locations.put(LatLng(43.858880850909514, 18.42335611581802) ,R.drawable.ic_marker_trznicaiconm)
    locations.put(LatLng(43.85911486480567, 18.429128229618073) ,R.drawable.ic_marker_vijecnica15)
    locations.put(LatLng(43.82908589710368, 18.3092200756073) ,R.drawable.ic_marker_vparkilidzam)

    return locations
}
