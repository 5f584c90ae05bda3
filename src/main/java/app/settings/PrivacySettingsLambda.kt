/*
 * One callable class serves three behaviours chosen by a mode number: modes 0 and 1 take a Boolean
 * from a switch, store it in valueState and pass the states on to updatePrivacy, while mode 2
 * takes a LazyListScope and adds one row per list entry followed by a footer. The private
 * constructor stores loosely typed fields and each public constructor decides what they hold, so
 * invoke casts them back by mode, and a mismatched argument or field makes those casts throw.
 */
package app.settings

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import app.list.ItemSelectors
import app.ui.ItemContext
import ir.tallarel.network.app.App
import kotlinx.coroutines.CoroutineScope

/**
 * Shared lambda: modes 0 and 1 store a switch value and send the privacy settings,
 * mode 2 fills a lazy list with the entries of [valueState].
 */
class PrivacySettingsLambda private constructor(
  private val mode: Int,
  private val valueState: MutableState<*>,
  private val scope: CoroutineScope,
  private val app: Any?,
  private val label: Any?,
  private val messageState: MutableState<*>,
  private val galleryState: MutableState<*>,
  private val giftsState: MutableState<*>,
  private val otherToggleState: Any?,
  private val videoCallsState: Any?,
  private val fallbackText: Any?,
) : (Any?) -> Unit {

  /**
   * Builds mode 2; the list state goes into valueState, and the four actions and the context are
   * kept in the app, label, otherToggleState, videoCallsState and fallbackText fields.
   */
  constructor(
    listState: MutableState<*>,
    itemAction: Function1<*, *>,
    secondaryAction: Function1<*, *>,
    messageState: MutableState<*>,
    galleryState: MutableState<*>,
    giftsState: MutableState<*>,
    extraAction: Function1<*, *>,
    scope: CoroutineScope,
    context: ItemContext,
    finalAction: Function1<*, *>,
  ) : this(
    2,
    listState,
    scope,
    extraAction,
    context,
    messageState,
    galleryState,
    giftsState,
    itemAction,
    secondaryAction,
    finalAction,
  )

  /**
   * Builds a switch callback; mode should be 0 or 1, because any other value makes invoke treat
   * its argument as a LazyListScope.
   */
  constructor(
    valueState: MutableState<*>,
    scope: CoroutineScope,
    app: App,
    label: String,
    messageState: MutableState<*>,
    galleryState: MutableState<*>,
    giftsState: MutableState<*>,
    otherToggleState: MutableState<*>,
    videoCallsState: MutableState<*>,
    fallbackText: String,
    mode: Int,
  ) : this(
    mode,
    valueState,
    scope,
    app,
    label,
    messageState,
    galleryState,
    giftsState,
    otherToggleState,
    videoCallsState,
    fallbackText,
  )

  @Suppress("UNCHECKED_CAST")
  override fun invoke(p1: Any?) {
    // Modes 0 and 1 differ only in argument order: mode 0 passes otherToggleState seventh and
    // valueState eighth to updatePrivacy, and mode 1 swaps those two.
    when (this.mode) {
      0 -> {
        (this.valueState as MutableState<Boolean>).value = p1 as Boolean
        updatePrivacy(
          this.scope,
          this.app as App,
          this.label as String,
          this.messageState,
          this.galleryState,
          this.giftsState,
          this.otherToggleState as MutableState<*>,
          this.valueState,
          this.videoCallsState as MutableState<*>,
          this.fallbackText as String
        )
      }
      1 -> {
        (this.valueState as MutableState<Boolean>).value = p1 as Boolean
        updatePrivacy(
          this.scope,
          this.app as App,
          this.label as String,
          this.messageState,
          this.galleryState,
          this.giftsState,
          this.valueState,
          this.otherToggleState as MutableState<*>,
          this.videoCallsState as MutableState<*>,
          this.fallbackText as String
        )
      }
      else -> {
        val listScope = p1 as LazyListScope
        // The cast requires valueState to hold a List at the moment the list content is built.
        val value = this.valueState.value as List<Any?>
        val itemAction = this.otherToggleState as Function1<*, *>
        val secondaryAction = this.videoCallsState as Function1<*, *>
        val extraAction = this.app as Function1<*, *>
        val context = this.label as ItemContext
        val finalAction = this.fallbackText as Function1<*, *>
        // ItemSelectors supply each entry's key and content type, and every row gets the same
        // shared states, scope, context and actions.
        listScope.items(
          value,
          key = ItemSelectors.key,
          contentType = ItemSelectors.contentType,
        ) { item ->
          ListItemRow(
            item,
            itemAction,
            secondaryAction,
            this@PrivacySettingsLambda.messageState,
            this@PrivacySettingsLambda.galleryState,
            this@PrivacySettingsLambda.giftsState,
            extraAction,
            this@PrivacySettingsLambda.scope,
            context,
            finalAction
          )
        }
        // The footer is added after all entries, so it is the last item of the list.
        listScope.item { ListFooter() }
      }
    }
  }
}
