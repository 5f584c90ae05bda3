package com.app.premium

/** One entry of a list: its id (the list key), its label and its values by name. */
data class EntryItem(val id: Long, val label: String, val values: LinkedHashMap<String, String>)
