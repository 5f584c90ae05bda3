/*
 * Value type for one playable audio entry: link, title, duration in seconds, chat id, a music flag
 * and artist. equals, hashCode and toString cover all six fields.
 */
package app.chat;

import kotlin.jvm.internal.Intrinsics;

public final class VoiceItem {
    public final String url;
    public final String title;
    public final int durationSec;
    public final int chatId;
    public final boolean music;

    public final boolean isMusic() {
        return this.music;
    }
    public final String artist;

    /**
     * Parameter order differs from field order: the duration comes first, then url, title, artist
     * and music, with chatId last. url, title and artist must be non-null.
     */
    public VoiceItem(int i, String str, String str2, String str3, boolean z, int i2) {
        Intrinsics.checkNotNullParameter(str, "url");
        Intrinsics.checkNotNullParameter(str2, "title");
        Intrinsics.checkNotNullParameter(str3, "artist");
        this.url = str;
        this.title = str2;
        this.durationSec = i;
        this.chatId = i2;
        this.music = z;
        this.artist = str3;
    }

    public final int hashCode() {
        // Gives the same result as folding url, title, durationSec, chatId, music and artist with
        // multiplier 31 in that order, where a boolean counts as 1231 or 1237.
        return this.artist.hashCode() + ((((this.chatId + (((this.url.hashCode() * 31 + this.title.hashCode()) * 31 + this.durationSec) * 31)) * 31) + (this.music ? 1231 : 1237)) * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("VoiceItem(url=");
        sb.append(this.url);
        sb.append(", title=");
        sb.append(this.title);
        sb.append(", durationSec=");
        sb.append(this.durationSec);
        sb.append(", chatId=");
        sb.append(this.chatId);
        sb.append(", music=");
        sb.append(this.music);
        sb.append(", artist=");
        return sb.append(this.artist).append(")").toString();
    }

    public VoiceItem(String str, String str2, int i, int i2) {
        // Short form for non-music items: artist is empty and music is false. Example: ("a.ogg",
        // "Note", 12, 3) gives durationSec 12 and chatId 3.
        this(i, str, str2, "", false, i2);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VoiceItem)) {
            return false;
        }
        VoiceItem voiceItem = (VoiceItem) obj;
        if (!Intrinsics.areEqual(this.url, voiceItem.url) || !Intrinsics.areEqual(this.title, voiceItem.title) || this.durationSec != voiceItem.durationSec || this.chatId != voiceItem.chatId || this.music != voiceItem.music || !Intrinsics.areEqual(this.artist, voiceItem.artist)) {
            return false;
        }
        return true;
    }
}
