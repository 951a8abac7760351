/*
 * Pairs a byte array with two Long bounds named from and to.
 */
package com.belnonex.hidrive.player.playback_factory.exo.datasource.get.chunked.file

data class DataHolder(val from: Long, val to: Long, val byteArray: ByteArray)
