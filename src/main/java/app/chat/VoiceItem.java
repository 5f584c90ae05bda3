package app.chat;

/**
 * Audio item. equals and hashCode cover all six fields, so the same url with another chatId counts
 * as a different item.
 */
public final class VoiceItem {
    public final String url;
    public final String title;
    public final int durationSec;
    public final int chatId;
    public final boolean music;
    public final String artist;

    /**
     * Parameter order is duration, url, title, artist, music, chatId, which differs from the field
     * order.
     */
    public VoiceItem(int i, String str, String str2, String str3, boolean z, int i2) {
        h6.c0_2.A(str, "url");
        h6.c0_2.A(str2, "title");
        h6.c0_2.A(str3, "artist");
        this.url = str;
        this.title = str2;
        this.durationSec = i;
        this.chatId = i2;
        this.music = z;
        this.artist = str3;
    }

    public final int hashCode() {
        return this.artist.hashCode() + ((((this.chatId + ((androidx.compose.animation.a_2.g(this.title, this.url.hashCode() * 31, 31) + this.durationSec) * 31)) * 31) + (this.music ? 1231 : 1237)) * 31);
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
        return a0.j.s(sb, this.artist, ")");
    }

    /**
     * Shorter form taking url, title, duration and chatId. artist defaults to "" and music to
     * false.
     */
    public VoiceItem(String str, String str2, int i, int i2) {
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
        if (!h6.c0_2.l(this.url, voiceItem.url) || !h6.c0_2.l(this.title, voiceItem.title) || this.durationSec != voiceItem.durationSec || this.chatId != voiceItem.chatId || this.music != voiceItem.music || !h6.c0_2.l(this.artist, voiceItem.artist)) {
            return false;
        }
        return true;
    }
}
