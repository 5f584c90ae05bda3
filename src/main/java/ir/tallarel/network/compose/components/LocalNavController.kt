package ir.tallarel.network.compose.components

import androidx.compose.runtime.staticCompositionLocalOf

/** The shell's back action (see app.navigation.backNavigationAction), for screens deep in the tree. */
val LocalNavController = staticCompositionLocalOf<(Boolean) -> Unit> { error("LocalNavController not provided") }
