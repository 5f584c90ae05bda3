/*
 * Forwards thirteen no-argument callbacks to settingsScreen in the same order, so swapping two
 * arguments here changes which action each parameter position of that screen runs.
 */
package app.settings

import androidx.compose.runtime.Composable

@Composable
fun SettingsSectionComposable(
  firstAction: () -> Unit,
  secondAction: () -> Unit,
  thirdAction: () -> Unit,
  fourthAction: () -> Unit,
  fifthAction: () -> Unit,
  sixthAction: () -> Unit,
  seventhAction: () -> Unit,
  eighthAction: () -> Unit,
  ninthAction: () -> Unit,
  tenthAction: () -> Unit,
  eleventhAction: () -> Unit,
  twelfthAction: () -> Unit,
  thirteenthAction: () -> Unit,
) {
  settingsScreen(
    firstAction, secondAction, thirdAction, fourthAction, fifthAction, sixthAction, seventhAction,
    eighthAction, ninthAction, tenthAction, eleventhAction, twelfthAction, thirteenthAction
  )
}
