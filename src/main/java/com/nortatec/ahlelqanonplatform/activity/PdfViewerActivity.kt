/*
 * Fetches a remote PDF and displays it in a fixed order: onCreate reads the extras and either
 * fails at once or calls startDownload, which resets the progress views and starts one worker
 * thread running downloadTo. The worker posts each change of whole percent to showProgress, then
 * showPdf on success or showFailure on any exception, and every post is skipped once the activity
 * is destroyed. showPdf reads the reader settings only at display time, and its onError path
 * reuses showFailure, so download and rendering errors end in the same view state.
 */
package com.nortatec.ahlelqanonplatform.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.github.barteksc.pdfviewer.PDFView
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.database.VDatabase
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.math.abs

/**
 * Shows the PDF at the "link" extra under the title of the "name" extra. The file is downloaded
 * into the cache directory on a background thread, with its progress in progressBar, and then
 * shown in pdfView0. The reader settings of SettingsFragment apply: horizontalPull (swipe
 * between pages horizontally), enableAntialiasing and stayAwake (keep the screen on).
 * A link that cannot be downloaded or shown is reported in myPdfText and in a toast.
 */
class PdfViewerActivity : AppCompatActivity() {

    private val database by lazy { VDatabase(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf_viewer)

        val link = intent.getStringExtra("link")?.trim() ?: ""
        val name = intent.getStringExtra("name") ?: ""
        if (name != "") findViewById<TextView>(R.id.pdfTitle).text = name

        // stayAwake defaults to true, so the screen stays on unless false was stored, and the flag
        // applies to this window only.
        if (database.get(database.appKEY, database.stayAwake, true)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }

        // A missing or whitespace-only link, trimmed to "" above, never reaches the network.
        if (link == "") {
            showFailure(getString(R.string.UnExpectedError))
            return
        }
        startDownload(link)
    }

    private fun startDownload(link: String) {
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        progressBar.visibility = View.VISIBLE
        progressBar.isIndeterminate = false
        progressBar.max = 100
        progressBar.progress = 0
        findViewById<TextView>(R.id.myPdfText).text = getString(R.string.loading)

        // The name depends only on the link's hash, so opening the same link again writes over the
        // earlier download instead of adding a file.
        val target = File(cacheDir, "pdf_" + abs(link.hashCode()) + ".pdf")
        Thread {
            try {
                downloadTo(link, target)
                // isDestroyed is checked on the UI thread because the activity may close while the
                // download runs; the worker thread itself keeps going.
                runOnUiThread { if (!isDestroyed) showPdf(target) }
            } catch (e: Exception) {
                Log.e("PdfViewerActivity", "download failed: " + e.message.toString())
                runOnUiThread { if (!isDestroyed) showFailure(getString(R.string.somethingwrong)) }
            }
        }.start()
    }

    /**
     * Runs on the background thread.
     */
    private fun downloadTo(link: String, target: File) {
        val connection = URL(link).openConnection() as HttpURLConnection
        try {
            val code = connection.responseCode
            // A status outside 2xx is thrown as IOException, which the catch in startDownload
            // reports through showFailure.
            if (code !in 200..299) throw IOException("HTTP $code for $link")

            // contentLength is -1 when the server sends no length; the bar then stays at 0 until
            // showPdf sets 100.
            val total = connection.contentLength
            connection.inputStream.use { input ->
                FileOutputStream(target).use { output ->
                    val buffer = ByteArray(8192)
                    var done = 0L
                    var lastPercent = -1
                    while (true) {
                        val read = input.read(buffer)
                        if (read == -1) break
                        output.write(buffer, 0, read)
                        done += read
                        if (total > 0) {
                            // done is a Long, so done * 100 cannot overflow; for example 52,000 of
                            // 200,000 bytes gives 26. Posting only on a changed percent means one
                            // UI post per percent, not one per 8 KB buffer.
                            val percent = ((done * 100) / total).toInt()
                            if (percent != lastPercent) {
                                lastPercent = percent
                                runOnUiThread { if (!isDestroyed) showProgress(percent) }
                            }
                        }
                    }
                }
            }
        } finally {
            // Runs even when the status check throws, so the connection is released on every path.
            connection.disconnect()
        }
    }

    private fun showProgress(percent: Int) {
        findViewById<ProgressBar>(R.id.progressBar).progress = percent
        findViewById<TextView>(R.id.myPdfText).text = getString(R.string.loading) + " " + percent + "%"
    }

    private fun showPdf(file: File) {
        // Sets 100 even when no length was known and no progress was posted.
        showProgress(100)
        val horizontal = database.get(database.appKEY, database.horizontalPull, false)
        val antialiasing = database.get(database.appKEY, database.enableAntialiasing, false)

        val pdfView = findViewById<PDFView>(R.id.pdfView0)
        pdfView.visibility = View.VISIBLE
        pdfView.fromFile(file)
            .swipeHorizontal(horizontal)
            // Horizontal reading turns one page at a time, like a book.
            .pageSnap(horizontal)
            .pageFling(horizontal)
            .enableAntialiasing(antialiasing)
            .onLoad { _ ->
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                findViewById<TextView>(R.id.myPdfText).visibility = View.GONE
            }
            .onError { error ->
                Log.e("PdfViewerActivity", "cannot show the file: " + error.message.toString())
                showFailure(getString(R.string.somethingwrong))
            }
            .load()
    }

    /**
     * Hides pdfView0 too, so a rendering error reported by showPdf leaves only the message
     * visible.
     */
    private fun showFailure(message: String) {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        findViewById<PDFView>(R.id.pdfView0).visibility = View.GONE
        val text = findViewById<TextView>(R.id.myPdfText)
        text.visibility = View.VISIBLE
        text.text = message
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }
}
