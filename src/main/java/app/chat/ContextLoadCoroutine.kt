package app.chat

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ContextLoadCoroutine(private val context: Context, private val message: String, private val statusState: MutableState<String?>, private val errorState: MutableState<String?>) {
  suspend operator fun invoke() {
                                                // PackUploader is constructed off the main thread.
                                                // selectPack runs back on the caller's context only
                                                // after the constructor returns. If the constructor
                                                // throws, selectPack is skipped.
                                                withContext(Dispatchers.IO) {
                                                    PackUploader(context,
                                                        message,
                                                    )
                                                }
                                                selectPack(context, statusState, errorState, message)
                                            }
}
