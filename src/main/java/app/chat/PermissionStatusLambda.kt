/*
 * Turns a permission request result into a status message, in Persian or English depending on
 * settings.isPersian.
 */
package app.chat

import androidx.compose.runtime.MutableState
import app.i18n.AppSettings

// kind 0 handles the microphone permission result, any other kind the camera and microphone results
class PermissionStatusLambda(private val settings: AppSettings, private val statusState: MutableState<String?>, private val kind: Int) : (Any?) -> Unit {
  override fun invoke(p1: Any?) {
      when (kind) {
          // p1 must be a non-null Boolean here, or the cast throws.
          0 -> statusState.value = if (p1 as Boolean) {
              if (settings.isPersian) "دسترسی میکروفون داده شد؛ حالا برای ضبط دکمه را نگه دارید" else "Microphone allowed — now hold the button to record"
          } else {
              if (settings.isPersian) "برای ضبط ویس، دسترسی میکروفون لازم است" else "Microphone permission is required"
          }
          else -> {
              val granted = p1 as Map<String, Boolean>
              // One denied entry is enough for the "needed" message: {camera=true, mic=false}
              // gives it, while an empty map counts as all granted.
              statusState.value = if (granted.values.any { !it }) {
                  if (settings.isPersian) "برای ویدیو پیام، دوربین و میکروفون لازم است" else "Camera and microphone are needed"
              } else {
                  if (settings.isPersian) "دسترسی داده شد؛ حالا برای ضبط ویدیو پیام دکمه را نگه دارید" else "Allowed — now hold the button to record"
              }
          }
      }
  }
}
