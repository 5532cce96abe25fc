package com.cylarix.cylarix.view4

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.cylarix.cylarix.network1.CallbackWithRetry
import com.cylarix.cylarix.network1.CylaRixService
import com.cylarix.cylarix.network1.RetryUtil
import com.cylarix.cylarix.network1.v3Challenges.V3ProgramDocument
import com.cylarix.cylarix.view1.FullScreenImagePortraitActivity
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Response
import timber.log.Timber
import java.io.File

/**
 * Program and event documents that the app shows itself (images): downloadDocument fetches one
 * into the app's cache and posts DownloadedEventDocument with the file's path; openDocument shows
 * the downloaded image full screen.
 */
object NewEventDocumentHelper {

    /** A document now on disk. */
    data class DownloadedEventDocument(val filePath: String)

    fun downloadDocument(document: V3ProgramDocument, service: CylaRixService, activity: Activity) {
        val url = document.documentUrl ?: return
        val call = service.downloadDocument(url)
        RetryUtil.enqueueWithRetry(call, object : CallbackWithRetry<ResponseBody>(call) {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val body = response.body() ?: return
                try {
                    val folder = File(activity.cacheDir, "documents")
                    folder.mkdirs()
                    val name = (document.label ?: document.id ?: "document").replace(Regex("[^A-Za-z0-9._-]"), "_")
                    val file = File(folder, name)
                    body.byteStream().use { input -> file.outputStream().use { input.copyTo(it) } }
                    EventBus.getDefault().post(DownloadedEventDocument(file.absolutePath))
                } catch (e: Exception) {
                    Timber.d("NewEventDocumentHelper.downloadDocument: ${e.message}")
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Timber.d("NewEventDocumentHelper.downloadDocument: ${t.message}")
            }
        })
    }

    fun openDocument(file: File, activity: Activity) {
        val intent = Intent(activity, FullScreenImagePortraitActivity::class.java)
        intent.putExtra(FullScreenImagePortraitActivity.EXTRA_IMAGE_URI, Uri.fromFile(file).toString())
        activity.startActivity(intent)
    }
}
