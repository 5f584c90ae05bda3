package insights

/** One growth tip of the insights advice ("tips" of insights.advice): its title (may be blank) and text. */
data class TipItem(val title: String, val body: String)
