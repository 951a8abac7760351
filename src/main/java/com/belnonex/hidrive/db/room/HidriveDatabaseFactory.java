/*
 * Opens the Room database, either as a named file ("HidriveDatabase.db" by default) or in memory.
 * The in-memory variant ignores the name and also allows queries on the main thread.
 */
package com.belnonex.hidrive.db.room;

import android.content.Context;

import androidx.room.Room;

public class HidriveDatabaseFactory {
    private final String databaseName;

    public HidriveDatabaseFactory() {
        this("HidriveDatabase.db");
    }

    public HidriveDatabaseFactory(String databaseName) {
        this.databaseName = databaseName;
    }

    public HidriveDatabase create(Context context){
        return Room.databaseBuilder(context, HidriveDatabase.class, databaseName)
                .build();
    }

    public HidriveDatabase createInMemoryDatabase(Context context){
        return Room.inMemoryDatabaseBuilder(context, HidriveDatabase.class)
                .allowMainThreadQueries()
                .build();
    }
}
