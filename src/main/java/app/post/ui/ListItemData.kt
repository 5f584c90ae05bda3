package app.post.ui

/**
 * The orders the replies of a post can be sorted in, as the sort sheet lists them (declaration order): the most
 * liked first, the newest first, the oldest first.
 */
enum class ListItemData(val titleFa: String, val titleEn: String, val descriptionFa: String, val descriptionEn: String) {
    Top("\u0628\u0631\u062a\u0631\u06cc\u0646\u200c\u0647\u0627", "Top", "\u067e\u0633\u0646\u062f\u06cc\u062f\u0647\u200c\u062a\u0631\u06cc\u0646 \u067e\u0627\u0633\u062e\u200c\u0647\u0627 \u0627\u0648\u0644", "Most liked replies first"),
    Newest("\u062c\u062f\u06cc\u062f\u062a\u0631\u06cc\u0646", "Newest", "\u062a\u0627\u0632\u0647\u200c\u062a\u0631\u06cc\u0646 \u067e\u0627\u0633\u062e\u200c\u0647\u0627 \u0627\u0648\u0644", "Latest replies first"),
    Oldest("\u0642\u062f\u06cc\u0645\u06cc\u200c\u062a\u0631\u06cc\u0646", "Oldest", "\u0642\u062f\u06cc\u0645\u06cc\u200c\u062a\u0631\u06cc\u0646 \u067e\u0627\u0633\u062e\u200c\u0647\u0627 \u0627\u0648\u0644", "Earliest replies first"),
}
