package app.chat

/**
 * The emojis of the keyboard panel's emoji grid, one category per section id of ChatKeyboardPanel's
 * categories ("recent" comes from the recently used emojis instead). Each list holds single
 * code point emojis shown as emoji by default, in Unicode order; flags are regional-indicator pairs.
 */
object EmojiCatalog {
    val categories: List<EmojiCategory> = listOf(
        category("smileys", 0x1F600..0x1F637, 0x1F641..0x1F644, 0x1F910..0x1F915, 0x1F917..0x1F917, 0x1F920..0x1F925,
            0x1F927..0x1F92F, 0x1F970..0x1F971, 0x1F973..0x1F976, 0x1F97A..0x1F97A),
        category("people", 0x1F442..0x1F450, 0x1F466..0x1F469, 0x1F474..0x1F478, 0x1F645..0x1F64F, 0x1F918..0x1F91F,
            0x270A..0x270B),
        category("animals", 0x1F400..0x1F43E, 0x1F980..0x1F984, 0x1F98A..0x1F997, 0x1F331..0x1F335, 0x1F337..0x1F33F),
        category("food", 0x1F345..0x1F37C, 0x1F37E..0x1F37F, 0x1F950..0x1F96F),
        category("travel", 0x1F680..0x1F6C5, 0x1F30D..0x1F30F),
        category("activities", 0x1F383..0x1F393, 0x1F3A0..0x1F3CA, 0x26BD..0x26BE),
        category("objects", 0x1F4A1..0x1F4FC, 0x1F50B..0x1F52E),
        category("symbols", 0x1F493..0x1F49F, 0x2648..0x2653, 0x1F500..0x1F50A),
        EmojiCategory(
            "flags", "🏁",
            listOf("IR", "AF", "TJ", "TR", "IQ", "AE", "SA", "QA", "AZ", "AM", "GE", "DE", "FR", "GB", "IT", "ES", "NL", "SE",
                "NO", "CA", "US", "AU", "JP", "CN", "KR", "IN", "BR", "AR")
                .map { code -> code.map { String(Character.toChars(0x1F1E6 + (it - 'A'))) }.joinToString("") }
        ),
    )

    private fun category(id: String, vararg ranges: IntRange): EmojiCategory {
        val emojis = ranges.flatMap { range -> range.map { String(Character.toChars(it)) } }
        return EmojiCategory(id, emojis.first(), emojis)
    }
}
