package insights

import androidx.compose.runtime.Composable

/** Route "insights": the account dashboard; without premium it shows the gate, whose button leads to [onPremium]. */
@Composable
fun InsightsDashboardScreen(onBack: () -> Unit, onPremium: () -> Unit, onOpenPost: (Long) -> Unit) {
    InsightsScreen(onBack = onBack, onPremium = onPremium, onOpenPost = onOpenPost)
}
