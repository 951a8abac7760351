/*
 * Creates the app's Room database, either file-backed under a configurable name or in memory, with
 * the same migration set registered on both.
 */
package com.belnonex.hidrive.db.room

import android.content.Context
import androidx.room.Room
import androidx.room.migration.Migration
import com.belnonex.hidrive.db.room.migration.MigrationFromV1ToV2
import com.belnonex.hidrive.db.room.migration.MigrationFromV2ToV3
import com.belnonex.hidrive.db.room.migration.MigrationFromV3ToV4
import com.belnonex.hidrive.db.room.migration.MigrationFromV4ToV5

class HidriveDatabaseFactory(private val databaseName: String = "HidriveDatabase.db") {
    /**
     * Room applies these in sequence when opening an older schema; a version step with no matching
     * migration makes opening fail.
     */
    private val migrations = arrayOf<Migration>(
            MigrationFromV1ToV2(),
            MigrationFromV2ToV3(),
            MigrationFromV3ToV4(),
            MigrationFromV4ToV5()
    )

    fun create(context: Context): HidriveDatabase =
            Room.databaseBuilder(context, HidriveDatabase::class.java, databaseName)
                    .addMigrations(*migrations)
                    .build()

    /**
     * The in-memory database lives only while it is open and permits queries on the main thread.
     */
    fun createInMemoryDatabase(context: Context): HidriveDatabase =
            Room.inMemoryDatabaseBuilder(context, HidriveDatabase::class.java)
                    .addMigrations(*migrations)
                    .allowMainThreadQueries()
                    .build()
}
