package brivodex.ba.rutmap.util.data.model

import brivodex.ba.rutmap.data.model.Category
import brivodex.ba.rutmap.data.model.Place
import brivodex.ba.rutmap.util.common.Constants

/**
 * Ekstenzije za Category => upiti za Database
 */
//provjera da li je fokusirana kategorija glavna
fun Category.isParent() : Boolean {
    // A parent_id of 0 marks a top-level category.
    return parent_id == 0
}

//formatiranje statusa kategorija za pregled unutar baze podataka (problem sa višestrukim vrijednostima)
fun createChildQuery(children: List<Category>): String {
    val ids = mutableListOf<Int>()
    for (child in children) {
        ids.add(child.id)
    }
    // For ids [3, 5] this gives "(cat_id = 3 OR cat_id = 5 OR cat_id Like '%;%')", and it also
    // matches every place with several categories. Expects a non-empty list.
    return "(${ids.joinToString(separator = " OR cat_id = ", prefix = "cat_id = ")} OR cat_id Like '%;%')"
}

//fromatiranje statusa mjesta obilježenih kao reklamna
fun createAdQuery(): String {
    return "(${Constants.AD_PLACE_IDS.joinToString(separator = " OR id = ", prefix = "id = ")})"
}

//formatiranje statusa mjesta po ID-u
fun createPlacesQuery(ids: List<Int>): String {
    val places = mutableListOf<Int>()
    for (id in ids) {
        places.add(id)
    }
    return "(${places.joinToString(separator = " OR id = ", prefix = "id = ")})"
}

//formatiranje i filtriranje statusa kategorija
fun createCategoriesQuery(placeList: List<Place>): String {
    val categories = mutableListOf<Int>()
    for (place in placeList) {
        // cat_id holds ids separated by ";", so "2;7" adds 2 and 7. A piece that is not a number
        // throws NumberFormatException.
        for (id in place.cat_id.split(";")) {
            categories.add(id.toInt())
        }
    }
    // distinct keeps a category shared by several places in the condition only once.
    return "(${categories.distinct().joinToString(separator = " OR id = ", prefix = "id = ")})"
}

//ključ boje prema početnom slovu imena kategorije
fun Category.getColorKey(): String {
    // Throws on a null name, and an empty name gives an empty key.
    return if(name!!.isEmpty()) "" else name!!.substring(0, 1);
}
