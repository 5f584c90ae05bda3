package ui.components

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import androidx.compose.runtime.MutableState

/** Runs the update sheet's actions: download the new release, or snooze it. */
object UpdaterManager {
    /**
     * Hands the release's [AppUpdateInfo.url] to the system downloader (notified when done); when
     * that fails the release page opens in the browser. [loading] is set while the request is made.
     */
    fun startUpdate(context: Context, info: AppUpdateInfo, loading: MutableState<Boolean>) {
        loading.value = true
        runCatching {
            val request = DownloadManager.Request(Uri.parse(info.url))
                .setTitle(info.versionName)
                .setMimeType("application/vnd.android.package-archive")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "tallarel-${info.versionCode}.apk")
            (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
        }.onFailure {
            runCatching {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(info.fallbackUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
        loading.value = false
    }

    /** Snoozes [versionCode] for a day (read by CheckUpdateCoroutine). */
    fun markDismissed(context: Context, versionCode: Int) {
        context.getSharedPreferences("tallarel_update", 0).edit()
            .putInt("snoozed_code", versionCode)
            .putLong("snoozed_at", System.currentTimeMillis())
            .apply()
    }
}

/** Snoozes the update [item] and hides its sheet. */
fun handleAction(context: Context, visibleState: MutableState<Boolean>, item: AppUpdateInfo) {
    UpdaterManager.markDismissed(context, item.versionCode)
    visibleState.value = false
}
