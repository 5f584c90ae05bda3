/*
 * Depending on the integer kind chosen at construction, either runs one of two composables or
 * builds a cancellation handler. In each branch, captured is cast to the type that branch needs.
 */
package ui.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import app.i18n.AppSettings
import app.i18n.LocalAppSettings
import common.ElementCancellationHandler

// One class shared by several lambdas; [kind] selects which of them runs.
internal class ScopedComposableLambda(private val kind: Int, private val captured: Any?) {
        @Composable
        fun modalSheetContent(columnScope: ColumnScope) {
            // The sheet content gets the layout direction that matches the current language.
            val isRTL = LocalAppSettings.current.isRTL
            CompositionLocalProvider(
                LocalLayoutDirection provides if (isRTL) LayoutDirection.Rtl else LayoutDirection.Ltr,
            ) {
                // Here captured must be a ColumnScope content lambda; any other type makes the
                // cast throw ClassCastException.
                ModalSheetContentLambda(captured as @Composable ColumnScope.() -> Unit)()
            }
        }

        @Composable
        fun groupAdminItem(lazyItemScope: LazyItemScope) {
            val settings = captured as AppSettings
            // Here captured must be an AppSettings, which supplies the header's admins title and
            // subtitle.
            sectionHeader(settings.adminsSectionTitle, settings.adminsSectionSubtitle)
        }

        @Composable
        operator fun invoke(scope: Any) {
            // Kinds 0 and 1 each pick a branch; any other kind composes nothing.
            when (kind) {
                0 -> modalSheetContent(scope as ColumnScope)
                1 -> groupAdminItem(scope as LazyItemScope)
            }
        }

        // Builds the handler that runs when a select clause is cancelled.
        fun onCancellation(select: e9.g_2<*>, param: Any?, internalResult: Any?): (Throwable) -> Unit {
            // Kind 2 builds an ElementCancellationHandler from the internal result. Any other kind
            // builds a CancellationHandler from param. Each casts captured to the type it expects.
            return when (kind) {
                2 -> ElementCancellationHandler(internalResult, captured as y8.e<*>, select, 12)
                else -> CancellationHandler(13, captured as f9.d, param)
            }
        }
    }
