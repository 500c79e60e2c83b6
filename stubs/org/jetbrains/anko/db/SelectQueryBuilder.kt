// Stand-in for Anko SQLite's SelectQueryBuilder (org.jetbrains.anko.db), written from this
// project's calls: select(...).column/whereArgs/whereSimple/limit, then exec { cursor },
// parseList(MapRowParser), parseOpt(RowParser) or parseSingle(RowParser).
package org.jetbrains.anko.db

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

class SelectQueryBuilder(
    private val db: SQLiteDatabase,
    private val tableName: String,
    private val columns: MutableList<String>
) {
    private var selection = ""
    private var selectionArgs: Array<String> = emptyArray()
    private var limit: Int? = null

    fun column(name: String): SelectQueryBuilder {
        columns.add(name)
        return this
    }

    /** [select] names its values as `{name}`; they are bound as parameters. */
    fun whereArgs(select: String, vararg args: Pair<String, Any>): SelectQueryBuilder {
        // This replaces any earlier selection; Anko throws when a where clause was already
        // applied.
        val where = NamedWhere(select, args)
        selection = where.sql
        selectionArgs = where.args
        return this
    }

    /** [select] marks its values with `?`, bound in order from [args]. */
    fun whereSimple(select: String, vararg args: String): SelectQueryBuilder {
        selection = select
        selectionArgs = arrayOf(*args)
        return this
    }

    fun limit(count: Int): SelectQueryBuilder {
        limit = count
        return this
    }

    fun <T> exec(f: Cursor.() -> T): T {
        val what = if (columns.isEmpty()) "*" else columns.joinToString(", ")
        val sql = StringBuilder("SELECT $what FROM `$tableName`")
        // The where text may carry its own "order by ... limit ...", so it is appended as written.
        if (selection.isNotBlank()) sql.append(" WHERE ").append(selection)
        limit?.let { sql.append(" LIMIT ").append(it) }
        val cursor = db.rawQuery(sql.toString(), selectionArgs)
        try {
            return cursor.f()
        } finally {
            cursor.close()
        }
    }

    fun <T : Any> parseList(parser: MapRowParser<T>): List<T> = exec { this.parseList(parser) }

    fun <T : Any> parseOpt(parser: RowParser<T>): T? = exec { this.parseOpt(parser) }

    fun <T : Any> parseSingle(parser: RowParser<T>): T = exec {
        // Anko throws SQLiteException here.
        if (count != 1) throw IllegalStateException("parseSingle expects one row, the query gave $count")
        moveToFirst()
        parser.parseRow(rowValues())
    }
}
