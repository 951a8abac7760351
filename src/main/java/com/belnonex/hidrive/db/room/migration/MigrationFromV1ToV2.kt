/*
 * Adds a nameCollationKey column to favorites and fills it for existing rows, walking every row
 * with a cursor and storing the collation key bytes computed from that row's name.
 */
package com.belnonex.hidrive.db.room.migration

import android.content.ContentValues

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.belnonex.hidrive.manager.CollationUtil

class MigrationFromV1ToV2 : Migration(1, 2) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE favorites ADD COLUMN nameCollationKey BLOB")
        database.query("SELECT * FROM favorites").use {
            if (it.moveToFirst()) {
                // One ContentValues is reused for all rows; put replaces its only key each time,
                // so no value carries over from one row to the next.
                val contentValues = ContentValues()
                do {
                    val name = it.getString(it.getColumnIndex("name"))
                    contentValues.put("nameCollationKey",
                        CollationUtil.getCollationKey(name)
                            .toByteArray())
                    // The key depends only on the name, so every row with that name gets it
                    database.update("favorites", 0, contentValues, "name = ?", arrayOf(name))
                } while (it.moveToNext())
            }
        }
    }
}
