package app.chat

import android.content.Context
import api.StickerPack
import api.uploadPack
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ContextLoadCoroutine(private val context: Context, private val message: String, private val statusState: MutableState<String?>, private val errorState: MutableState<List<StickerPack>>) {
  suspend operator fun invoke() {
                                                // The pack is uploaded off the main thread.
                                                // selectPack runs back on the caller's context only
                                                // after the upload returns. If the upload
                                                // throws, selectPack is skipped.
                                                withContext(Dispatchers.IO) {
                                                    uploadPack(context,
                                                        message,
                                                    )
                                                }
                                                selectPack(context, statusState, errorState, message)
                                            }
}
