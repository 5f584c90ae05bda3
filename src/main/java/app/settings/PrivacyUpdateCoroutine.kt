/*
 * Sends five privacy switches to the server as 1 or 0 strings, copies the values of a successful
 * reply into app and saves them, and puts either the success text or an error text into
 * messageState.
 */
package app.settings

import androidx.compose.runtime.MutableState
import api.ApiClient
import ir.tallarel.network.app.App
import org.json.JSONObject

/**
 * Sends the privacy switches, stores the values the server returns in [app]
 * and puts the resulting message into [messageState].
 */
suspend fun sendPrivacySettings(
  app: App,
  successText: String,
  messageState: MutableState<String?>,
  galleryState: MutableState<Boolean>,
  giftsState: MutableState<Boolean>,
  friendsState: MutableState<Boolean>,
  infoState: MutableState<Boolean>,
  videoCallsState: MutableState<Boolean>,
  fallbackText: String,
) {
  // Clearing first removes any earlier message while the request runs.
  messageState.value = null
  // Exceptions from the post are not caught here and reach the caller, leaving the message
  // cleared.
  val response: JSONObject = ApiClient.post(
    "https://social.example/api/v2/method/account.privacy",
    mapOf(
      "clientId" to "1",
      "allowShowMyGallery" to (if (galleryState.value) 1 else 0).toString(),
      "allowShowMyGifts" to (if (giftsState.value) 1 else 0).toString(),
      "allowShowMyFriends" to (if (friendsState.value) 1 else 0).toString(),
      "allowShowMyInfo" to (if (infoState.value) 1 else 0).toString(),
      "allowVideoCalls" to (if (videoCallsState.value) 1 else 0).toString()
    )
  )
  val message: String = if (!response.optBoolean("error", true)) {
    // Each field falls back to the value that was sent when the reply omits it; gallery on and no
    // allowShowMyGallery in the reply stores 1.
    app.allowShowMyGallery = response.optInt("allowShowMyGallery", if (galleryState.value) 1 else 0)
    app.allowShowMyGifts = response.optInt("allowShowMyGifts", if (giftsState.value) 1 else 0)
    app.allowShowMyFriends = response.optInt("allowShowMyFriends", if (friendsState.value) 1 else 0)
    app.allowShowMyInfo = response.optInt("allowShowMyInfo", if (infoState.value) 1 else 0)
    app.allowVideoCalls = response.optInt("allowVideoCalls", if (videoCallsState.value) 1 else 0)
    app.saveData()
    successText
  } else {
    // optString gives an empty string for a missing field, and any blank description is replaced
    // by fallbackText.
    val description: String = response.optString("error_description")
    (if (description.isBlank()) fallbackText else description)
  }
  messageState.value = message
}
