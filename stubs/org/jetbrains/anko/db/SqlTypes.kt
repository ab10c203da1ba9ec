// Stand-in for Anko's SQL column types (org.jetbrains.anko.db), written for this app: only the members it calls.
package org.jetbrains.anko.db

/** A column type as written in CREATE TABLE, possibly followed by modifiers. */
class SqlType(val definition: String) {
    override fun toString(): String = definition
}

/** A column modifier such as PRIMARY KEY or DEFAULT 0. */
class SqlTypeModifier(val definition: String) {
    override fun toString(): String = definition
}

val INTEGER: SqlType = SqlType("INTEGER")
val TEXT: SqlType = SqlType("TEXT")

val PRIMARY_KEY: SqlTypeModifier = SqlTypeModifier("PRIMARY KEY")
val AUTOINCREMENT: SqlTypeModifier = SqlTypeModifier("AUTOINCREMENT")

/** [value] is raw SQL: string literals need their own quotes, e.g. DEFAULT("'x'"). */
fun DEFAULT(value: String): SqlTypeModifier = SqlTypeModifier("DEFAULT $value")

operator fun SqlType.plus(m: SqlTypeModifier): SqlType = SqlType("$definition ${m.definition}")
