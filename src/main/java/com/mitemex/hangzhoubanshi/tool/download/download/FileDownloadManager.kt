/*
 * Streams one HTTP download to disk on a new thread and reports back through a Handler on the main
 * looper. start() spawns the thread. The thread works out the target file and sends the request
 * through the shared OkHttpClient. It copies the body in 8 KB chunks and posts a progress event
 * after every chunk. At the end it posts the finished or failed state. Every event is delivered on
 * the main thread, so listeners may touch views directly.
 */
package com.mitemex.hangzhoubanshi.tool.download.download

import android.os.Handler
import android.os.Looper
import com.mitemex.hangzhoubanshi.network.ServerUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/**
 * Downloads one file from url into dirPath/fileName on a background thread. The listener hears,
 * on the main thread, the bytes received so far and the state: 2 while downloading, 4 when it
 * failed (the partial file is removed), 5 when the file is complete.
 */
class FileDownloadManager(private val url: String?, private val fileName: String?, private val dirPath: String) {

    interface IDownloadProgressChangedListener {
        fun onProgressChanged(completeSize: Long, totalSize: Long)
        fun onStateChanged(state: Int)
    }

    /**
     * Read inside each posted action, so a listener set after start() still hears every event that
     * runs on the main thread after it is set.
     */
    private var listener: IDownloadProgressChangedListener? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    fun setListener(listener: IDownloadProgressChangedListener) {
        this.listener = listener
    }

    fun start() {
        Thread {
            // An explicit fileName wins. Otherwise the last path segment of url names the file, so
            // .../docs/guide.pdf gives guide.pdf.
            val target = File(dirPath, fileName ?: url.orEmpty().substringAfterLast('/'))
            try {
                post { listener?.onStateChanged(STATE_DOWNLOADING) }
                // A null url throws here, which lands in the catch below and reports the failed
                // state. url goes through ServerUrl.of before the request is built.
                val request = Request.Builder().url(ServerUrl.of(url!!)).build()
                client.newCall(request).execute().use { response ->
                    val body = response.body
                    // A non-2xx reply counts as a failure, so an error page is never saved as the
                    // file.
                    if (!response.isSuccessful || body == null) throw java.io.IOException("HTTP " + response.code)
                    // OkHttp gives -1 when the server sends no length, and that value is passed on
                    // unchanged as totalSize.
                    val total = body.contentLength()
                    var complete = 0L
                    target.parentFile?.mkdirs()
                    body.byteStream().use { input ->
                        target.outputStream().use { output ->
                            val buffer = ByteArray(8192)
                            while (true) {
                                val n = input.read(buffer)
                                if (n < 0) break
                                output.write(buffer, 0, n)
                                complete += n
                                // Copies the running count into a val so each posted lambda
                                // reports the size at its own chunk, not whatever complete holds
                                // when the main thread runs it.
                                val done = complete
                                post { listener?.onProgressChanged(done, total) }
                            }
                        }
                    }
                }
                post { listener?.onStateChanged(STATE_FINISHED) }
            } catch (e: Exception) {
                e.printStackTrace()
                // Removes the partial file so a failed download leaves nothing at target. If
                // nothing was written yet, the delete simply returns false.
                target.delete()
                post { listener?.onStateChanged(STATE_FAILED) }
            }
        }.start()
    }

    private fun post(action: () -> Unit) {
        mainHandler.post(action)
    }

    companion object {
        private const val STATE_DOWNLOADING = 2
        private const val STATE_FAILED = 4
        private const val STATE_FINISHED = 5
        private val client = OkHttpClient()
    }
}
