// Stand-in for Anko SQLite's row parsers (org.jetbrains.anko.db), written from this project's
// calls: RowParser, MapRowParser, IntParser, StringParser, classParser<T>() and the Cursor
// extensions parseList / parseOpt.
package org.jetbrains.anko.db

import android.database.Cursor

interface RowParser<out T> {
    fun parseRow(columns: Array<Any?>): T
}

interface MapRowParser<out T> {
    fun parseRow(columns: Map<String, Any?>): T
}

object IntParser : RowParser<Int> {
    override fun parseRow(columns: Array<Any?>): Int {
        // Anko's single-column parsers report a wrong column count with an SQLiteException, not an
        // IllegalStateException.
        if (columns.size != 1) throw IllegalStateException("IntParser expects one column, got ${columns.size}")
        return when (val v = columns[0]) {
            is Number -> v.toInt()
            is String -> v.toInt()
            else -> throw IllegalStateException("IntParser cannot read $v")
        }
    }
}

object StringParser : RowParser<String> {
    override fun parseRow(columns: Array<Any?>): String {
        if (columns.size != 1) throw IllegalStateException("StringParser expects one column, got ${columns.size}")
        return columns[0]?.toString() ?: throw IllegalStateException("StringParser read NULL")
    }
}

inline fun <reified T : Any> classParser(): RowParser<T> = classParser(T::class.java)

/** Builds a [type] per row through its constructor whose parameter count equals the column count. */
@PublishedApi
internal fun <T : Any> classParser(type: Class<T>): RowParser<T> = object : RowParser<T> {
    override fun parseRow(columns: Array<Any?>): T {
        // Any declared constructor with a matching parameter count is taken, private ones
        // included, and the first such wins; Anko's classParser chooses among public constructors
        // and stops with an error when more than one fits and none carries its
        // ClassParserConstructor annotation.
        val ctor = type.declaredConstructors.firstOrNull { it.parameterTypes.size == columns.size }
            ?: throw IllegalStateException("${type.name} has no constructor with ${columns.size} parameters")
        ctor.isAccessible = true
        val args = Array(columns.size) { i -> convert(columns[i], ctor.parameterTypes[i]) }
        @Suppress("UNCHECKED_CAST")
        return ctor.newInstance(*args) as T
    }
}

private fun convert(value: Any?, to: Class<*>): Any? = when {
    value == null -> null
    to == Int::class.javaPrimitiveType || to == Int::class.javaObjectType -> (value as Number).toInt()
    to == Long::class.javaPrimitiveType || to == Long::class.javaObjectType -> (value as Number).toLong()
    to == Short::class.javaPrimitiveType || to == Short::class.javaObjectType -> (value as Number).toShort()
    to == Double::class.javaPrimitiveType || to == Double::class.javaObjectType -> (value as Number).toDouble()
    to == Float::class.javaPrimitiveType || to == Float::class.javaObjectType -> (value as Number).toFloat()
    to == Boolean::class.javaPrimitiveType || to == Boolean::class.javaObjectType -> (value as Number).toInt() != 0
    to == String::class.java -> value.toString()
    else -> value
}

/** The current row's values: null, Long, Double, String or ByteArray, as SQLite stored them. */
internal fun Cursor.rowValues(): Array<Any?> = Array(columnCount) { i ->
    when (getType(i)) {
        Cursor.FIELD_TYPE_NULL -> null
        Cursor.FIELD_TYPE_INTEGER -> getLong(i)
        Cursor.FIELD_TYPE_FLOAT -> getDouble(i)
        Cursor.FIELD_TYPE_BLOB -> getBlob(i)
        else -> getString(i)
    }
}

fun <T : Any> Cursor.parseList(parser: RowParser<T>): List<T> {
    val list = ArrayList<T>(count)
    moveToPosition(-1)
    while (moveToNext()) list.add(parser.parseRow(rowValues()))
    return list
}

fun <T : Any> Cursor.parseList(parser: MapRowParser<T>): List<T> {
    val list = ArrayList<T>(count)
    moveToPosition(-1)
    while (moveToNext()) {
        val values = rowValues()
        val row = HashMap<String, Any?>()
        for (i in values.indices) row[getColumnName(i)] = values[i]
        list.add(parser.parseRow(row))
    }
    return list
}

fun <T : Any> Cursor.parseOpt(parser: RowParser<T>): T? {
    if (count > 1) throw IllegalStateException("parseOpt expects at most one row, the query gave $count")
    if (!moveToFirst()) return null
    return parser.parseRow(rowValues())
}
