/*
 * Holds the file names of the current and previous databases.
 */
package com.belnonex.hidrive.db;

public class DatabaseConfig {

    public static final String DATABASE_NAME = "HidriveDatabase.db";
    public static final String OLD_DATABASE_NAME = "hidrive.db";
}
