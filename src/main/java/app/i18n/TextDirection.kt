package app.i18n

import androidx.compose.ui.text.TextStyle

/** Right-to-left when [text] holds a right-to-left character; empty text follows [isDefaultRtl]. */
fun TextStyle.applyTextDirection(text: String, isDefaultRtl: Boolean): TextStyle =
    with(TallarelLocale) { this@applyTextDirection.applyTextDirection(text, isDefaultRtl) }

/** Direction of [text], or of [hint] while the text is empty, so a hint sets the empty field's side. */
fun TextStyle.applyTextDirection(text: String, hint: String): TextStyle =
    applyTextDirection(text.ifEmpty { hint }, false)

@JvmName("applyTextDirectionTo")
fun applyTextDirection(style: TextStyle, text: String, isDefaultRtl: Boolean): TextStyle =
    style.applyTextDirection(text, isDefaultRtl)
