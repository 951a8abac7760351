/*
 * Turns an arbitrary object into text and back, using Java object serialization wrapped in Base64.
 * Null is stored as a fixed marker string that is checked before any decoding.
 */
package com.belnonex.hidrive.db.room.entity.remote_file_info

import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

@SuppressWarnings("ExceptionRaised")
object RemoteFileInfoDatabaseEntityEncryptionKeyConverter {
    /**
     * Base64 output never contains '_', so no encoded object can collide with this marker.
     */
    private const val NULL_OBJECT_VALUE = "NULL_OBJECT_VALUE"

    @JvmStatic
    fun objectToString(obj: Any?): String {
        return obj?.let {
            ByteArrayOutputStream()
                .use { baos ->
                    ObjectOutputStream(baos)
                        .use { oos ->
                            oos.writeObject(obj)
                            // This `return` leaves `objectToString` from inside the inline `use`
                            // blocks, and both streams are closed on the way out.
                            return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)
                        }
                }
        } ?: NULL_OBJECT_VALUE
    }

    @JvmStatic
    fun stringToObject(value: String): Any? {
        if (value == NULL_OBJECT_VALUE) {
            return null
        }
        // Malformed Base64 or bytes that cannot be deserialized cause an exception rather than a
        // null result.
        ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT))
            .use { bais ->
                ObjectInputStream(bais).use { ois -> return ois.readObject() as Any }
            }
    }
}
