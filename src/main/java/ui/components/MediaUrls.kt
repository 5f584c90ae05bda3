package ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import ir.tallarel.network.app.App

/** This media address with its backend host pointed at the configured backend. */
fun String.getSafeURL(): String = App.backendUrl(this)

/** Image model for [url] (null stays null), kept across recompositions. */
@Composable
fun rememberImageModel(url: String?): Any? = remember(url) { url?.getSafeURL() }

/** Loadable address of the gallery page [url], kept across recompositions. */
@Composable
fun rememberMediaUrl(url: String): String = remember(url) { url.getSafeURL() }
