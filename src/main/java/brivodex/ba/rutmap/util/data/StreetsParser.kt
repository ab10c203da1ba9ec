/*
 * Maps database rows to Street objects for Anko queries, turning the JSON in the eighth column
 * into buildings with Gson unless skipBuildings is set.
 */
package brivodex.ba.rutmap.util.data

import com.google.gson.Gson
import java.lang.reflect.Type
import org.jetbrains.anko.db.RowParser
import brivodex.ba.rutmap.data.model.Street
import brivodex.ba.rutmap.data.remote.BuildingsResponse

/**
 * Parser za redove ulica iz baze podataka
 */
class StreetsParser (val buildingsType: Type, val gson: Gson,  val skipBuildings: Boolean = false) : RowParser<Street> {
    /**
     * Columns are read by fixed position, so the query must select them in this order; a null in
     * columns 1 to 5 makes its cast throw.
     */
    override fun parseRow(columns: Array<Any?>): Street {
        val buildings : BuildingsResponse

        // When skipBuildings is set, column 7 is never read, so the query may leave it out.
        if(skipBuildings) {
            buildings = BuildingsResponse(emptyList())
        } else {
            buildings = gson.fromJson<BuildingsResponse>(columns[7] as String, BuildingsResponse::class.java)
        }

        return Street(
            (columns[0] as Long).toInt(),
            columns[1] as String,
            columns[2] as String,
            columns[3] as String,
            columns[4] as String,
            columns[5] as String,
            columns[6] as String?,
            buildings
        )
    }
}
