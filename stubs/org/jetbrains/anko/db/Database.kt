// Stand-in for Anko SQLite's table and row helpers (org.jetbrains.anko.db), written from this
// project's calls: createTable with TEXT/INTEGER and PRIMARY_KEY/AUTOINCREMENT/UNIQUE, select,
// insert, insertOrThrow, update(...).whereArgs(...).exec() and delete with `{name}` placeholders.
package org.jetbrains.anko.db

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

class SqlType(val definition: String) {
    operator fun plus(modifier: SqlTypeModifier): SqlType = SqlType("$definition ${modifier.modifier}")
}

class SqlTypeModifier(val modifier: String)

val TEXT = SqlType("TEXT")
val INTEGER = SqlType("INTEGER")

val PRIMARY_KEY = SqlTypeModifier("PRIMARY KEY")
val AUTOINCREMENT = SqlTypeModifier("AUTOINCREMENT")
val UNIQUE = SqlTypeModifier("UNIQUE")

fun SQLiteDatabase.createTable(tableName: String, ifNotExists: Boolean = false, vararg columns: Pair<String, SqlType>) {
    val ifNot = if (ifNotExists) "IF NOT EXISTS " else ""
    val body = columns.joinToString(", ") { "`${it.first}` ${it.second.definition}" }
    execSQL("CREATE TABLE $ifNot`$tableName`($body)")
}

fun SQLiteDatabase.select(tableName: String, vararg columns: String): SelectQueryBuilder =
    SelectQueryBuilder(this, tableName, columns.toMutableList())

fun SQLiteDatabase.insert(tableName: String, vararg values: Pair<String, Any?>): Long =
    insert(tableName, null, toContentValues(values))

fun SQLiteDatabase.insertOrThrow(tableName: String, vararg values: Pair<String, Any?>): Long =
    insertOrThrow(tableName, null, toContentValues(values))

fun SQLiteDatabase.update(tableName: String, vararg values: Pair<String, Any?>): UpdateQueryBuilder =
    UpdateQueryBuilder(this, tableName, toContentValues(values))

fun SQLiteDatabase.delete(tableName: String, whereClause: String = "", vararg args: Pair<String, Any>): Int {
    val where = NamedWhere(whereClause, args)
    return delete(tableName, where.sql.ifBlank { null }, where.args)
}

class UpdateQueryBuilder(
    private val db: SQLiteDatabase,
    private val tableName: String,
    private val values: ContentValues
) {
    private var where = NamedWhere("", emptyArray())

    fun whereArgs(select: String, vararg args: Pair<String, Any>): UpdateQueryBuilder {
        where = NamedWhere(select, args)
        return this
    }

    fun exec(): Int = db.update(tableName, values, where.sql.ifBlank { null }, where.args)
}

/** A where text with `{name}` placeholders, turned into `?` placeholders and their values in order. */
internal class NamedWhere(select: String, values: Array<out Pair<String, Any>>) {
    val sql: String
    val args: Array<String>

    init {
        val byName = values.toMap()
        val bound = ArrayList<String>()
        // In this stub each placeholder is bound as a ? argument holding its value's toString
        // text, whereas Anko writes the values straight into the SQL, quoting strings and turning
        // true and false into 1 and 0.
        sql = Regex("\\{(\\w+)\\}").replace(select) {
            val name = it.groupValues[1]
            if (!byName.containsKey(name)) throw IllegalStateException("No value for {$name} in: $select")
            bound.add(byName.getValue(name).toString())
            "?"
        }
        args = bound.toTypedArray()
    }
}

private fun toContentValues(values: Array<out Pair<String, Any?>>): ContentValues {
    val cv = ContentValues()
    for ((key, value) in values) {
        // Anko throws IllegalArgumentException for a value of any type outside this list; this
        // stub stores its toString text instead.
        when (value) {
            null -> cv.putNull(key)
            is String -> cv.put(key, value)
            is Int -> cv.put(key, value)
            is Long -> cv.put(key, value)
            is Short -> cv.put(key, value)
            is Byte -> cv.put(key, value)
            is Double -> cv.put(key, value)
            is Float -> cv.put(key, value)
            is Boolean -> cv.put(key, value)
            is ByteArray -> cv.put(key, value)
            else -> cv.put(key, value.toString())
        }
    }
    return cv
}
