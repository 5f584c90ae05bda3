/*
 * Immutable chat message holding its sender flag, text, an optional structured JSON reply, error
 * and retry details, and an animation flag. The constructor applies defaults chosen by a bit mask
 * before storing anything. Equality, hashing and the string form all use the same eight fields in
 * the same order.
 */
package app.assistant;

import org.json.JSONObject;

public final class AiMessage {
    public final String id;
    public final boolean user;
    public final String text;
    public final JSONObject reply;
    public final boolean error;
    public final String retryText;
    public final String retryAction;
    public final boolean anim;

    // Bits set in defaultsMask replace the matching arguments with their defaults.
    public AiMessage(String id, boolean user, String text, JSONObject reply, boolean error, String retryText, String retryAction, boolean anim, int defaultsMask) {
        // Bit 8 clears reply, and bits 16, 32, 64 and 128 reset error, retryText, retryAction and
        // anim; for example, a mask of 40 (8 + 32) drops the reply and blanks retryText while
        // keeping the given error, retryAction and anim.
        if ((defaultsMask & 8) != 0) {
            reply = null;
        }
        if ((defaultsMask & 16) != 0) {
            error = false;
        }
        if ((defaultsMask & 32) != 0) {
            retryText = "";
        }
        if ((defaultsMask & 64) != 0) {
            retryAction = "";
        }
        // Null checks run after defaulting, so a null retryText or retryAction passes when its
        // default bit is set; id and text have no default and must be non-null, while reply may
        // stay null.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(id, "id");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(text, "text");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(retryText, "retryText");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(retryAction, "retryAction");
        anim = (defaultsMask & 128) != 0 ? false : anim;

        this.id = id;
        this.user = user;
        this.text = text;
        this.reply = reply;
        this.error = error;
        this.retryText = retryText;
        this.retryAction = retryAction;
        this.anim = anim;
    }

    @Override
    public final int hashCode() {
        // Combines the fields with the usual 31 multiplier, in the same order equals compares
        // them; true maps to 1231 and false to 1237 as in Boolean.hashCode, and a null reply adds
        // 0.
        int hashCode = ((this.id.hashCode() * 31) + (this.user ? 1231 : 1237)) * 31;
        int textHash = (hashCode + this.text.hashCode()) * 31;
        JSONObject reply = this.reply;
        return (((((((textHash + (reply == null ? 0 : reply.hashCode())) * 31) + (this.error ? 1231 : 1237)) * 31 + this.retryText.hashCode()) * 31 + this.retryAction.hashCode()) * 31) + (!this.anim ? 1237 : 1231));
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AiMessage)) {
            return false;
        }
        AiMessage aiMsg = (AiMessage) obj;
        // areEqual treats two nulls as equal, so messages without a reply can still match on all
        // other fields.
        return kotlin.jvm.internal.Intrinsics.areEqual(this.id, aiMsg.id) && this.user == aiMsg.user && kotlin.jvm.internal.Intrinsics.areEqual(this.text, aiMsg.text) && kotlin.jvm.internal.Intrinsics.areEqual(this.reply, aiMsg.reply) && this.error == aiMsg.error && kotlin.jvm.internal.Intrinsics.areEqual(this.retryText, aiMsg.retryText) && kotlin.jvm.internal.Intrinsics.areEqual(this.retryAction, aiMsg.retryAction) && this.anim == aiMsg.anim;
    }

    @Override
    public final String toString() {
        return "AiMsg(id=" + this.id + ", user=" + this.user + ", text=" + this.text + ", reply=" + this.reply + ", error=" + this.error + ", retryText=" + this.retryText + ", retryAction=" + this.retryAction + ", anim=" + this.anim + ")";
    }
}
