/*
 * Serves decrypted bytes of an encrypted remote file to ExoPlayer as a DataSource. open fixes a
 * plaintext range checked against the plain size derived from the encrypted content length. Each
 * read maps its plaintext window to an encrypted window with the native offset calculation, takes
 * those bytes from the single chunk held in dataHolder, decrypts them with the file key and
 * advances the position. A network fetch happens only when the needed encrypted window lies
 * outside the held chunk, and open must run before read.
 */
package com.belnonex.hidrive.player.playback_factory.exo.datasource

import android.net.Uri

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.TransferListener
import com.belnonex.hdcrypt.HDCryptNative
import com.belnonex.hdcrypt.HDCryptNative.calculateOffsetsCryptRead
import com.belnonex.hdcrypt.HDCryptNative.convertCryptToPlainSize
import com.belnonex.hdcrypt.HDCryptNative.decData
import com.belnonex.hdcrypt.HDCryptNative.hdcrypt_key
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.core.api.dal.FileInfo
import com.belnonex.hidrive.player.playback_factory.exo.datasource.get.chunked.file.DataHolder
import com.belnonex.hidrive.player.playback_factory.exo.datasource.get.chunked.file.GetFileChunkGateway

import java.io.IOException

import kotlin.math.min

class EncryptedHttpDataSource constructor(
    private val sourceInfo: FileInfo,
    private val fileKey: hdcrypt_key?,
    private val apiClientWrapper: ApiClientWrapper
) : DataSource {
    private val cryptFileSize: Long = sourceInfo.contentLength
    private val plainFileSize: Long = convertCryptToPlainSize(cryptFileSize)
    private var fileUri: Uri? = null
    private var bytesRemaining: Long = 0
    private var readPosition: Long = 0
    private var dataHolder: DataHolder? = null
    /**
     * Bytes requested per remote fetch, 3 MiB, or the whole encrypted length when that is smaller.
     */
    private val chunkSize = 3 * 1024 * 1024

    override fun open(dataSpec: DataSpec): Long {
        readPosition = dataSpec?.position ?: 0
        fileUri = dataSpec?.uri

        // An unset length means reading to the end, e.g. plain size 1000 and position 200 give 800
        // bytes remaining.
        bytesRemaining = if (dataSpec != null && dataSpec.length == C.LENGTH_UNSET.toLong()) {
            plainFileSize - dataSpec.position
        } else {
            dataSpec?.length ?: 0
        }

        // Rejects empty ranges and ranges past the end, e.g. position 900 with length 200 on a
        // plain size of 1000 reaches 1100 and throws.
        if (bytesRemaining <= 0 ||
            readPosition + bytesRemaining > plainFileSize
        ) {
            throw IOException("Unsatisfiable range: [" + readPosition + ", " + dataSpec?.length + "], length: " + plainFileSize)
        }
        return bytesRemaining
    }

    override fun getUri(): Uri? {
        return fileUri
    }

    override fun close() {
        fileUri = null
    }

    @Throws(HDCryptNative.HDCryptException::class)
    override fun read(buffer: ByteArray, offset: Int, readLength: Int): Int {
        if (readLength == 0) {
            return 0
        } else if (bytesRemaining == 0L) {
            return C.RESULT_END_OF_INPUT
        }
        // A read never returns more than the bytes still left in the opened range.
        val bytesToRead: Long = Math.min(readLength.toLong(), bytesRemaining)
        // Plaintext positions do not map one-to-one onto encrypted bytes, so the native call
        // computes which encrypted offset and size cover this plaintext window.
        val offsets = calculateOffsetsCryptRead(
            readPosition,
            bytesToRead,
            cryptFileSize
        )

        val data = loadEncryptedDataChunk(offsets.crypt_read_offset, offsets.crypt_read_size.toInt())

        // Without a file key, read reports end of input rather than handing back encrypted bytes.
        if (fileKey != null) {
            try {
                val res = ByteArray(offsets.plain_size.toInt())

                decData(
                    fileKey,
                    offsets.plain_offset,
                    offsets.crypt_file_size,
                    data.size,
                    data,
                    res.size,
                    res
                )

                // Copies plain_size bytes into the caller's buffer starting at offset, so the
                // buffer must have that much room.
                System.arraycopy(
                    res,
                    0,
                    buffer,
                    offset,
                    offsets.plain_size.toInt()
                )
            } catch (e: Exception) {
                e.printStackTrace()
                // Wrapping the failure as IOException lets ExoPlayer treat it as a load error.
                throw IOException(e)
            }

            // Position and remaining count change only after a successful decrypt, so a failed
            // read can be retried at the same place.
            readPosition += bytesToRead
            bytesRemaining -= bytesToRead

            return bytesToRead.toInt()
        } else {
            return C.RESULT_END_OF_INPUT
        }
    }


    private fun loadEncryptedDataChunk(offset: Long, needToRequestBytesCount: Int): ByteArray {

        // Reuses the held chunk when it already spans [offset, offset + needed).
        if (!containsNeededRange(offset, needToRequestBytesCount)) {
            val path: String = sourceInfo.fullPath
            val remoteFileOffset: Long = offset

            val remoteBytesChunkSize =
                min(chunkSize.toLong(), sourceInfo.contentLength).toInt()

            // blockingFirst blocks the calling thread until the first response arrives.
            val data = GetFileChunkGateway(
                apiClientWrapper,
                path,
                remoteFileOffset,
                remoteBytesChunkSize
            ).execute().blockingFirst().result

            // On a null result the previous holder stays in place and the range is then cut from
            // it.
            if (data != null) {
                dataHolder = DataHolder(offset, offset + data.size, data)
            }
        }
        return getNeededRange(offset, needToRequestBytesCount)
    }

    /**
     * With no holder, from and to both count as 0, so the check passes only when offset + needed
     * is at most 0.
     */
    private fun containsNeededRange(offset: Long, needed: Int): Boolean =
        dataHolder?.from ?: 0 <= offset && (dataHolder?.to ?: 0) >= offset + needed

    private fun getNeededRange(offset: Long, needed: Int): ByteArray {
        // Index into the held array, e.g. a chunk starting at 1000 and an offset of 1500 give
        // start 500.
        val start = (offset - (dataHolder?.from ?: 0)).toInt()
        return dataHolder?.byteArray?.copyOfRange(start, start + needed) ?: byteArrayOf()
    }

    override fun addTransferListener(transferListener: TransferListener) {}
}
