/*
 * Keeps a shared database helper and database handle in one object; both stay null until assigned.
 */
package com.evlerex.mobile.common.service

import android.database.sqlite.SQLiteDatabase

object GlobalServiceDefines {

  var db : MyDatabaseOpenHelper? = null
  var database : SQLiteDatabase? = null
}
