/*
 * Immutable value holder of 24 fields with structural equality. equals compares every field,
 * hashCode combines every field with multiplier 31 in declaration order, and toString prints each
 * field by name. The full constructor stores its arguments after rejecting null for seven string
 * fields. The masked constructor forwards to it with empty or zero defaults for most fields.
 */
package app.chat;

import kotlin.jvm.internal.Intrinsics;


public final class DialogRow {
    public final int chatId;
    public final long profileId;
    public final long fromUserId;
    public final long toUserId;
    public final String name;
    public final String username;
    /**
     * preview, time and photo are the three string fields the constructor does not check, so each
     * may hold null.
     */
    public final String preview;
    public final String time;
    public final String photo;
    public final int withUserState;
    public final int withUserVerified;
    public final boolean blocked;
    public final int chatType;
    public final String role;
    public final String inviteCode;
    public final String title;
    public final int unreadCount;
    public final int memberCount;
    public final String bio;
    public final int lastMessageType;
    public final int premium;
    public final String lastSenderName;
    public final boolean lastFromMe;
    public final boolean muted;

    /**
     * Each argument is stored unchanged. If name, username, role, inviteCode, title, bio or
     * lastSenderName is null, checkNotNullParameter throws naming that parameter before any field
     * is assigned.
     */
    public DialogRow(int chatId, long profileId, long fromUserId, long toUserId, String name, String username, String preview, String time, String photo, int withUserState, int withUserVerified, boolean blocked, int chatType, String role, String inviteCode, String title, int unreadCount, int memberCount, String bio, int lastMessageType, int premium, String lastSenderName, boolean lastFromMe, boolean muted) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(username, "username");
        Intrinsics.checkNotNullParameter(role, "role");
        Intrinsics.checkNotNullParameter(inviteCode, "inviteCode");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(bio, "bio");
        Intrinsics.checkNotNullParameter(lastSenderName, "lastSenderName");
        this.chatId = chatId;
        this.profileId = profileId;
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.name = name;
        this.username = username;
        this.preview = preview;
        this.time = time;
        this.photo = photo;
        this.withUserState = withUserState;
        this.withUserVerified = withUserVerified;
        this.blocked = blocked;
        this.chatType = chatType;
        this.role = role;
        this.inviteCode = inviteCode;
        this.title = title;
        this.unreadCount = unreadCount;
        this.memberCount = memberCount;
        this.bio = bio;
        this.lastMessageType = lastMessageType;
        this.premium = premium;
        this.lastSenderName = lastSenderName;
        this.lastFromMe = lastFromMe;
        this.muted = muted;
    }

    // Set bits in mask replace the matching argument with its default value.
    public DialogRow(int chatId, long profileId, long fromUserId, long toUserId, String name, String photo, int chatType, String role, String inviteCode, String title, int memberCount, String bio, int mask) {
        // username, preview, time, withUserState, withUserVerified, blocked, unreadCount,
        // lastMessageType, premium, lastFromMe and muted always take their empty or zero value
        // here, whatever the mask. Each mask bit matches the argument's position in the full
        // constructor: bit 12 is chatType, 13 role, 14 inviteCode, 15 title, 17 memberCount, 18
        // bio and 21 lastSenderName. Example: mask 0x3000 gives chatType 0 and role "".
        // lastSenderName is "" whether or not bit 0x200000 is set.
        this(chatId, profileId, fromUserId, toUserId, name, "", "", "", photo, 0, 0, false,
                (mask & 0x1000) != 0 ? 0 : chatType, (mask & 0x2000) != 0 ? "" : role,
                (mask & 0x4000) != 0 ? "" : inviteCode, (0x8000 & mask) != 0 ? "" : title, 0,
                (0x20000 & mask) != 0 ? 0 : memberCount, (0x40000 & mask) != 0 ? "" : bio, 0, 0,
                "", false, false);
    }

    /**
     * Identity returns true at once, and any object that is not a DialogRow, null included, is
     * unequal. Otherwise all 24 fields must match, and the check stops at the first difference.
     * Strings go through Intrinsics.areEqual, which treats two nulls as equal.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DialogRow)) {
            return false;
        }
        DialogRow dialogRow = (DialogRow) obj;
        return this.chatId == dialogRow.chatId
            && this.profileId == dialogRow.profileId
            && this.fromUserId == dialogRow.fromUserId
            && this.toUserId == dialogRow.toUserId
            && Intrinsics.areEqual(this.name, dialogRow.name)
            && Intrinsics.areEqual(this.username, dialogRow.username)
            && Intrinsics.areEqual(this.preview, dialogRow.preview)
            && Intrinsics.areEqual(this.time, dialogRow.time)
            && Intrinsics.areEqual(this.photo, dialogRow.photo)
            && this.withUserState == dialogRow.withUserState
            && this.withUserVerified == dialogRow.withUserVerified
            && this.blocked == dialogRow.blocked
            && this.chatType == dialogRow.chatType
            && Intrinsics.areEqual(this.role, dialogRow.role)
            && Intrinsics.areEqual(this.inviteCode, dialogRow.inviteCode)
            && Intrinsics.areEqual(this.title, dialogRow.title)
            && this.unreadCount == dialogRow.unreadCount
            && this.memberCount == dialogRow.memberCount
            && Intrinsics.areEqual(this.bio, dialogRow.bio)
            && this.lastMessageType == dialogRow.lastMessageType
            && this.premium == dialogRow.premium
            && Intrinsics.areEqual(this.lastSenderName, dialogRow.lastSenderName)
            && this.lastFromMe == dialogRow.lastFromMe
            && this.muted == dialogRow.muted;
    }

    /**
     * Uses the usual polynomial hash: start from chatId, then for each later field multiply the
     * running value by 31 and add that field's hash. Rows that are equal under equals therefore
     * always get the same hash. Overflow in the multiplications wraps around, which is harmless
     * for a hash.
     */
    public final int hashCode() {
        long profileId = this.profileId;
        long fromUserId = this.fromUserId;
        long toUserId = this.toUserId;
        // Example: chatId 2 starts the hash at 62 before profileId is added.
        int hash = this.chatId * 31;
        // Each long is folded to an int as (int)(v ^ (v >>> 32)). For example, profileId
        // 0x100000002 gives 0x100000003, whose low 32 bits are 3.
        hash = ((((hash + (int) (profileId ^ (profileId >>> 32))) * 31 + (int) (fromUserId ^ (fromUserId >>> 32))) * 31 + (int) (toUserId ^ (toUserId >>> 32))) * 31 + this.name.hashCode()) * 31;
        hash = (hash + this.username.hashCode()) * 31;
        // A null preview, time or photo adds 0, matching equals, which accepts two nulls as equal.
        hash = (hash + (this.preview == null ? 0 : this.preview.hashCode())) * 31;
        hash = (hash + (this.time == null ? 0 : this.time.hashCode())) * 31;
        // Booleans add 1231 for true and 1237 for false, the same values Boolean.hashCode uses.
        hash = (((((hash + (this.photo == null ? 0 : this.photo.hashCode())) * 31 + this.withUserState) * 31 + this.withUserVerified) * 31 + (this.blocked ? 1231 : 1237)) * 31 + this.chatType) * 31;
        hash = (hash + this.role.hashCode()) * 31;
        hash = (hash + this.inviteCode.hashCode()) * 31;
        hash = (((hash + this.title.hashCode()) * 31 + this.unreadCount) * 31 + this.memberCount) * 31;
        hash = (((hash + this.bio.hashCode()) * 31 + this.lastMessageType) * 31 + this.premium) * 31;
        return ((hash + this.lastSenderName.hashCode()) * 31 + (this.lastFromMe ? 1231 : 1237)) * 31 + (this.muted ? 1231 : 1237);
    }

    public final String toString() {
        // Lists all 24 fields by name in declaration order; null strings print as "null".
        return "DialogRow(chatId=" + this.chatId + ", profileId=" + this.profileId + ", fromUserId=" + this.fromUserId + ", toUserId=" + this.toUserId + ", name=" + this.name + ", username=" + this.username + ", preview=" + this.preview + ", time=" + this.time + ", photo=" + this.photo + ", withUserState=" + this.withUserState + ", withUserVerified=" + this.withUserVerified + ", blocked=" + this.blocked + ", chatType=" + this.chatType + ", role=" + this.role + ", inviteCode=" + this.inviteCode + ", title=" + this.title + ", unreadCount=" + this.unreadCount + ", memberCount=" + this.memberCount + ", bio=" + this.bio + ", lastMessageType=" + this.lastMessageType + ", premium=" + this.premium + ", lastSenderName=" + this.lastSenderName + ", lastFromMe=" + this.lastFromMe + ", muted=" + this.muted + ")";
    }
}
