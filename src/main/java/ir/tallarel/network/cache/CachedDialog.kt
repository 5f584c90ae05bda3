package ir.tallarel.network.cache

/**
 * Row of cached_dialogs (dialogId INTEGER primary key, jsonPayload TEXT, updatedAt INTEGER), the
 * second entity of TallarelDatabase.
 */
class CachedDialog {
    var dialogId: Long = 0

    var jsonPayload: String? = null

    var updatedAt: Long = 0
}
