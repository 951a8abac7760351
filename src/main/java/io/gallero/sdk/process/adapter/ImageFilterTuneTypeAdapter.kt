/*
 * Gson adapter that stores an ImageFilterTuneType as its integer code in JSON and rebuilds it by
 * passing the next JSON integer to getByCode.
 */
package io.gallero.sdk.process.adapter

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

import io.gallero.sdk.process.ImageFilterTuneType

class ImageFilterTuneTypeAdapter : TypeAdapter<ImageFilterTuneType>() {

    override fun write(out: JsonWriter, imageFilterTuneType: ImageFilterTuneType) {
        out.value(imageFilterTuneType.code)
    }

    override fun read(reader: JsonReader): ImageFilterTuneType {
        return ImageFilterTuneType.getByCode(reader.nextInt())
    }

}
