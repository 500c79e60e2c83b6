// Stand-in for Anko SQLite's ManagedSQLiteOpenHelper (org.jetbrains.anko.db), written from this
// project's calls: one subclass (MyDatabaseOpenHelper) and `db?.use { ... }` / `db?.use(action)`.
package org.jetbrains.anko.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Hands every [use] the same open database; it is closed when the last open [use] ends, so
 * nested and concurrent calls share one connection.
 */
abstract class ManagedSQLiteOpenHelper(
    ctx: Context,
    name: String?,
    factory: SQLiteDatabase.CursorFactory? = null,
    version: Int = 1
) : SQLiteOpenHelper(ctx, name, factory, version) {

    private var openCount = 0
    private var database: SQLiteDatabase? = null

    @Synchronized
    private fun openShared(): SQLiteDatabase {
        // This also reopens a database that was closed elsewhere; Anko opens only on the first
        // use.
        if (openCount == 0 || database?.isOpen != true) {
            database = writableDatabase
        }
        openCount++
        return database!!
    }

    @Synchronized
    private fun closeShared() {
        openCount--
        if (openCount == 0) {
            database?.close()
            database = null
        }
    }

    fun <T> use(f: SQLiteDatabase.() -> T): T {
        val db = openShared()
        try {
            return db.f()
        } finally {
            closeShared()
        }
    }
}
