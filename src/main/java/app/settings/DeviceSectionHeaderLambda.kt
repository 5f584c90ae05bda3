/*
 * Provides the two section headers of the device list, each passing a Persian or English title to
 * Header depending on isPersian.
 */
package app.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
private fun LazyItemScope.ThisDeviceHeader(isPersian: Boolean) {
    Header(if (isPersian) "این دستگاه" else "This device")
}

@Composable
private fun LazyItemScope.OtherDevicesHeader(isPersian: Boolean) {
    Header(if (isPersian) "دستگاه\u200cهای دیگر" else "Other devices")
}
