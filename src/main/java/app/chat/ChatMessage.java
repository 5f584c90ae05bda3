/*
 * Immutable record of one chat message: its text and image, the sender, a preview of the message
 * it replies to, and delivery flags such as pending, failed, edited and seen. The masked
 * constructor works out defaults and hands off to the full one, which refuses null for eight of
 * the nine string parameters before assigning anything. The static copy rebuilds a message from an
 * existing one, taking each field from the source, from an argument or from a fixed default
 * according to a bit mask. equals, hashCode and toString cover the same 22 fields in declaration
 * order, so any one changed field, even uploadProgress, makes two messages unequal.
 */
package app.chat;

import kotlin.jvm.internal.Intrinsics;

public final class ChatMessage {
    public final long id;
    /**
     * Must be non-null; both constructors and copy reject null here.
     */
    public final String localKey;
    public final String text;
    public final long fromUserId;
    public final String timeLabel;
    public final long createAt;
    public final String imgUrl;
    public final boolean isMine;
    public final boolean pending;
    public final boolean failed;
    public final int messageType;
    public final String senderName;
    public final String senderPhoto;
    public final int viewCount;
    public final long replyToId;
    /**
     * The masked constructor sets this to 0.0, or to -1.0 when mask bit 0x8000 is set; none of
     * that constructor's arguments feeds it.
     */
    public final float uploadProgress;
    public final String replyText;
    public final String replyFromName;
    public final String replyImgUrl;
    public final boolean replyDeleted;
    public final boolean edited;
    public final boolean seen;

    // Each bit set in mask replaces the matching argument with its default value.
    public ChatMessage(long j, String str, String str2, long j2, String str3, long j3, String str4, boolean z, boolean z2, int i, String str5, String str6, int i2, long j4, String str7, String str8, String str9, boolean z3, boolean z4, boolean z5, int mask) {
        // Bit n of mask matches parameter n, counted from 0, of the full constructor, so 0x20 is
        // createAt and 0x8000 is uploadProgress. Example: mask 0x820 sets bits 5 and 11, giving
        // createAt 0 and senderName "" while every other argument passes through. Bits 0 to 4, 6,
        // 7 and 9 are never tested, so id, localKey, text, fromUserId, timeLabel, imgUrl and
        // isMine always come from the arguments, and failed is passed as false whatever the
        // arguments say.
        this(j, str, str2, j2, str3, (mask & 0x20) != 0 ? 0L : j3, str4, z, (mask & 0x100) != 0 ? false : z2, false,
                (mask & 0x400) != 0 ? 0 : i, (mask & 0x800) != 0 ? "" : str5, (mask & 0x1000) != 0 ? "" : str6,
                (mask & 0x2000) != 0 ? 0 : i2, (mask & 0x4000) != 0 ? 0L : j4, (mask & 0x8000) != 0 ? -1.0F : 0.0F,
                (mask & 0x10000) != 0 ? "" : str7, (mask & 0x20000) != 0 ? "" : str8, (mask & 0x40000) != 0 ? "" : str9,
                (mask & 0x80000) != 0 ? false : z3, (mask & 0x100000) != 0 ? false : z4, (mask & 0x200000) != 0 ? false : z5);
    }

    /**
     * Parameters run in field declaration order. Eight strings are checked for null first, so a
     * null one throws before any field is set; timeLabel is the one string stored without a check.
     */
    public ChatMessage(long j, String str, String str2, long j2, String str3, long j3, String str4, boolean z, boolean z2, boolean z3, int i, String str5, String str6, int i2, long j4, float f, String str7, String str8, String str9, boolean z4, boolean z5, boolean z6) {
        Intrinsics.checkNotNullParameter(str, "localKey");
        Intrinsics.checkNotNullParameter(str2, "text");
        Intrinsics.checkNotNullParameter(str4, "imgUrl");
        Intrinsics.checkNotNullParameter(str5, "senderName");
        Intrinsics.checkNotNullParameter(str6, "senderPhoto");
        Intrinsics.checkNotNullParameter(str7, "replyText");
        Intrinsics.checkNotNullParameter(str8, "replyFromName");
        Intrinsics.checkNotNullParameter(str9, "replyImgUrl");
        this.id = j;
        this.localKey = str;
        this.text = str2;
        this.fromUserId = j2;
        this.timeLabel = str3;
        this.createAt = j3;
        this.imgUrl = str4;
        this.isMine = z;
        this.pending = z2;
        this.failed = z3;
        this.messageType = i;
        this.senderName = str5;
        this.senderPhoto = str6;
        this.viewCount = i2;
        this.replyToId = j4;
        this.uploadProgress = f;
        this.replyText = str7;
        this.replyFromName = str8;
        this.replyImgUrl = str9;
        this.replyDeleted = z4;
        this.edited = z5;
        this.seen = z6;
    }

    // A set bit in i2 keeps the value of chatMessage; otherwise the given argument or a default is used.
    public static ChatMessage copy(ChatMessage chatMessage, String str, String str2, String str3, boolean z, boolean z2, int i, float f, String str4, boolean z3, boolean z4, int i2) {
        // Bit values are 1 << n for field n in declaration order: 1 is id, 32768 is uploadProgress
        // and 2097152 is seen. A cleared bit takes the argument for the ten fields that have one
        // (localKey, text, imgUrl, pending, failed, messageType, uploadProgress, replyText,
        // edited, seen) and 0, false or null for the other twelve. Example: i2 = 4194303 - 32768
        // keeps every field except uploadProgress, which becomes f.
        long id = (i2 & 1) != 0 ? chatMessage.id : 0L;
        String localKey = (i2 & 2) != 0 ? chatMessage.localKey : str;
        String text = (i2 & 4) != 0 ? chatMessage.text : str2;
        long fromUserId = (i2 & 8) != 0 ? chatMessage.fromUserId : 0L;
        // With bit 16 clear this is null and the checks below throw, so callers must keep this bit
        // set; the same holds for bits 2048, 4096, 131072 and 262144.
        String timeLabel = (i2 & 16) != 0 ? chatMessage.timeLabel : null;
        long createAt = (i2 & 32) != 0 ? chatMessage.createAt : 0L;
        String imgUrl = (i2 & 64) != 0 ? chatMessage.imgUrl : str3;
        boolean isMine = (i2 & 128) != 0 ? chatMessage.isMine : false;
        boolean pending = (i2 & 256) != 0 ? chatMessage.pending : z;
        boolean failed = (i2 & 512) != 0 ? chatMessage.failed : z2;
        int messageType = (i2 & 1024) != 0 ? chatMessage.messageType : i;
        String senderName = (i2 & 2048) != 0 ? chatMessage.senderName : null;
        String senderPhoto = (i2 & 4096) != 0 ? chatMessage.senderPhoto : null;
        int viewCount = (i2 & 8192) != 0 ? chatMessage.viewCount : 0;
        long replyToId = (i2 & 16384) != 0 ? chatMessage.replyToId : 0L;
        float uploadProgress = (i2 & 32768) != 0 ? chatMessage.uploadProgress : f;
        String replyText = (i2 & 65536) != 0 ? chatMessage.replyText : str4;
        String replyFromName = (i2 & 131072) != 0 ? chatMessage.replyFromName : null;
        String replyImgUrl = (i2 & 262144) != 0 ? chatMessage.replyImgUrl : null;
        boolean replyDeleted = (i2 & 524288) != 0 ? chatMessage.replyDeleted : false;
        boolean edited = (i2 & 1048576) != 0 ? chatMessage.edited : z3;
        boolean seen = (i2 & 2097152) != 0 ? chatMessage.seen : z4;
        // Dereferences chatMessage, so a null source throws here even when i2 is 0 and no field
        // was read from it.
        chatMessage.getClass();
        Intrinsics.checkNotNullParameter(localKey, "localKey");
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(timeLabel, "timeLabel");
        Intrinsics.checkNotNullParameter(imgUrl, "imgUrl");
        Intrinsics.checkNotNullParameter(senderName, "senderName");
        Intrinsics.checkNotNullParameter(senderPhoto, "senderPhoto");
        Intrinsics.checkNotNullParameter(replyText, "replyText");
        Intrinsics.checkNotNullParameter(replyFromName, "replyFromName");
        Intrinsics.checkNotNullParameter(replyImgUrl, "replyImgUrl");
        return new ChatMessage(id, localKey, text, fromUserId, timeLabel, createAt, imgUrl, isMine, pending, failed, messageType, senderName, senderPhoto, viewCount, replyToId, uploadProgress, replyText, replyFromName, replyImgUrl, replyDeleted, edited, seen);
    }

    /**
     * Folds the 22 fields with multiplier 31 in declaration order. Each long becomes (int)(v ^ (v
     * >>> 32)) and each boolean 1231 or 1237, the same values Long.hashCode and Boolean.hashCode
     * give, and strings use String.hashCode. All the arithmetic wraps on int overflow.
     */
    public final int hashCode() {
        long j = this.id;
        // Example: id 0x100000001 XORs its two 32-bit halves, 1 and 1, to give 0, which is the
        // same term as id 0.
        int g = (((int) (j ^ (j >>> 32))) * 31 + this.localKey.hashCode()) * 31;
        int g1 = (g + this.text.hashCode()) * 31;
        long j2 = this.fromUserId;
        int g2 = ((g1 + ((int) (j2 ^ (j2 >>> 32)))) * 31 + this.timeLabel.hashCode()) * 31;
        long j3 = this.createAt;
        int i = ((((((g2 + ((int) (j3 ^ (j3 >>> 32)))) * 31 + this.imgUrl.hashCode()) * 31 + (this.isMine ? 1231 : 1237))
                * 31 + (this.pending ? 1231 : 1237)) * 31 + (this.failed ? 1231 : 1237)) * 31 + this.messageType) * 31;
        int g3 = (i + this.senderName.hashCode()) * 31;
        int i1 = ((g3 + this.senderPhoto.hashCode()) * 31 + this.viewCount) * 31;
        long j4 = this.replyToId;
        // Float.hashCode works on the bit pattern, so 0.0 and -0.0 hash differently, which matches
        // the Float.compare test in equals.
        int b = ((i1 + ((int) (j4 ^ (j4 >>> 32)))) * 31 + Float.hashCode(this.uploadProgress)) * 31;
        int g4 = (b + this.replyText.hashCode()) * 31;
        int g5 = (g4 + this.replyFromName.hashCode()) * 31;
        return (((g5 + this.replyImgUrl.hashCode()) * 31 + (this.replyDeleted ? 1231 : 1237)) * 31 + (this.edited ? 1231 : 1237)) * 31
                + (!this.seen ? 1237 : 1231);
    }

    public final long getCreateAt() {
        return this.createAt;
    }

    public final long getId() {
        return this.id;
    }

    public final String getImgUrl() {
        return this.imgUrl;
    }

    public final String getLocalKey() {
        return this.localKey;
    }

    public final int getMessageType() {
        return this.messageType;
    }

    public final String getSenderName() {
        return this.senderName;
    }

    public final String getText() {
        return this.text;
    }

    public final boolean isMine() {
        return this.isMine;
    }

    /**
     * True only when all 22 fields match. Strings go through the null-safe Intrinsics.areEqual,
     * and uploadProgress uses Float.compare, so NaN equals NaN while 0.0 and -0.0 differ; this
     * keeps equal messages at equal hash codes.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ChatMessage)) {
            return false;
        }
        ChatMessage chatMessage = (ChatMessage) obj;
        if (this.id != chatMessage.id || !Intrinsics.areEqual(this.localKey, chatMessage.localKey) || !Intrinsics.areEqual(this.text, chatMessage.text) || this.fromUserId != chatMessage.fromUserId || !Intrinsics.areEqual(this.timeLabel, chatMessage.timeLabel) || this.createAt != chatMessage.createAt || !Intrinsics.areEqual(this.imgUrl, chatMessage.imgUrl) || this.isMine != chatMessage.isMine || this.pending != chatMessage.pending || this.failed != chatMessage.failed || this.messageType != chatMessage.messageType || !Intrinsics.areEqual(this.senderName, chatMessage.senderName) || !Intrinsics.areEqual(this.senderPhoto, chatMessage.senderPhoto) || this.viewCount != chatMessage.viewCount || this.replyToId != chatMessage.replyToId || Float.compare(this.uploadProgress, chatMessage.uploadProgress) != 0 || !Intrinsics.areEqual(this.replyText, chatMessage.replyText) || !Intrinsics.areEqual(this.replyFromName, chatMessage.replyFromName) || !Intrinsics.areEqual(this.replyImgUrl, chatMessage.replyImgUrl) || this.replyDeleted != chatMessage.replyDeleted || this.edited != chatMessage.edited || this.seen != chatMessage.seen) {
            return false;
        }
        return true;
    }

    /**
     * Renders ChatMessage(id=..., seen=...) with every field as name=value in declaration order; a
     * null timeLabel prints as null.
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder("ChatMessage(id=");
        sb.append(this.id);
        sb.append(", localKey=");
        sb.append(this.localKey);
        sb.append(", text=");
        sb.append(this.text);
        sb.append(", fromUserId=");
        sb.append(this.fromUserId);
        sb.append(", timeLabel=");
        sb.append(this.timeLabel);
        sb.append(", createAt=");
        sb.append(this.createAt);
        sb.append(", imgUrl=");
        sb.append(this.imgUrl);
        sb.append(", isMine=");
        sb.append(this.isMine);
        sb.append(", pending=");
        sb.append(this.pending);
        sb.append(", failed=");
        sb.append(this.failed);
        sb.append(", messageType=");
        sb.append(this.messageType);
        sb.append(", senderName=");
        sb.append(this.senderName);
        sb.append(", senderPhoto=");
        sb.append(this.senderPhoto);
        sb.append(", viewCount=");
        sb.append(this.viewCount);
        sb.append(", replyToId=");
        sb.append(this.replyToId);
        sb.append(", uploadProgress=");
        sb.append(this.uploadProgress);
        sb.append(", replyText=");
        sb.append(this.replyText);
        sb.append(", replyFromName=");
        sb.append(this.replyFromName);
        sb.append(", replyImgUrl=");
        sb.append(this.replyImgUrl);
        sb.append(", replyDeleted=");
        sb.append(this.replyDeleted);
        sb.append(", edited=");
        sb.append(this.edited);
        sb.append(", seen=");
        sb.append(this.seen);
        sb.append(")");
        return sb.toString();
    }
}
