package upload

import android.os.Handler
import android.os.Looper
import android.util.Log

import callbacks.ResponseHandler

import ir.tallarel.network.RegisterActivity

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import java.io.IOException

/**
 * OkHttp callback for an upload started by a ResponseHandler. Kind 19 is the sign-up photo upload
 * (profile.uploadImg): whatever the outcome, sign-up then completes on the main thread, with or
 * without the photo.
 */
class ResponseListenerImpl(val handler: ResponseHandler, val kind: Int) : Callback {

    override fun onResponse(call: Call, response: Response) {
        response.use { Log.d("Profile", "photo upload: " + it.code) }
        finish()
    }

    override fun onFailure(call: Call, e: IOException) {
        Log.e("Profile", "photo upload failed", e)
        finish()
    }

    private fun finish() {
        val activity = handler.target as RegisterActivity
        Handler(Looper.getMainLooper()).post { RegisterActivity.completeSignup(activity) }
    }
}
