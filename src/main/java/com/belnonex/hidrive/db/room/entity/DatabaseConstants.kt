/*
 * Holds one shared constant, the Long value zero, for database entity code.
 */
package com.belnonex.hidrive.db.room.entity

object DatabaseConstants {
    const val AUTO_GENERATE_KEY = 0L
}
