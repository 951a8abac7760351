/*
 * Gson adapter that stores a PointF as a two-element JSON array, x first and then y, and reads it
 * back in the same order.
 */
package io.gallero.sdk.process.adapter

import android.graphics.PointF

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class PointFAdapter: TypeAdapter<PointF>() {
    override fun write(out: JsonWriter, point: PointF) {
        out.beginArray().value(point.x).value(point.y).endArray()
    }

    override fun read(reader: JsonReader): PointF {
        reader.beginArray()
        // Both numbers are read as doubles and narrowed to Float, so [1.5, 2] becomes PointF(1.5f,
        // 2.0f).
        val point = PointF(reader.nextDouble().toFloat(), reader.nextDouble().toFloat())
        reader.endArray()
        return point
    }
}
