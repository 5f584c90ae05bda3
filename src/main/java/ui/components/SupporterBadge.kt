package ui.components

import app.i18n.AppSettings

/** Tap on the supporter badge: posts the badge's description as a message. */
internal fun supporterBadgeTapHandler(toastHost: MutableStateHolder?, strings: AppSettings): () -> Unit = {
    showMessage(if (strings.isPersian) "حامی لومورا" else "Lumora supporter")
}
