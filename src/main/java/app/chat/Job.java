/*
 * Immutable record of one message job keyed by a local string: the chat and profile it belongs to,
 * the message, a progress value, and a failed flag with optional error text. New states are
 * produced through copy instead of by mutation, and equals, hashCode and toString cover all seven
 * fields.
 */
package app.chat;

import kotlin.jvm.internal.Intrinsics;


public final class Job {
    public final int chatId;
    public final boolean failed;

    public final String error;

    public final String localKey;

    public final ChatMessage message;
    public final long profileId;
    public final float progress;

    // Each set bit in mask takes that field from job; cleared bits use the argument or a blank value.
    public static Job copy(Job job, float progress, boolean failed, String error, int mask) {
        // Bit meanings: 1 localKey, 2 chatId, 4 profileId, 8 message, 16 progress, 32 failed, 64
        // error; only progress, failed and error have arguments to fall back on.
        String localKey;
        if ((mask & 1) != 0) {
            localKey = job.localKey;
        } else {
            localKey = null;
        }
        ChatMessage message = (mask & 8) != 0 ? job.message : null;
        // These checks reject a null key or message, so copy returns only when bits 1 and 8 are
        // set and job's message is non-null.
        Intrinsics.checkNotNullParameter(localKey, "localKey");
        Intrinsics.checkNotNullParameter(message, "message");
        // Example: mask 79 (1+2+4+8+64) keeps job's key, chat, profile, message and error, while
        // progress and failed come from the arguments; a cleared chatId or profileId bit gives 0.
        return new Job(localKey, (mask & 2) != 0 ? job.chatId : 0, (mask & 4) != 0 ? job.profileId : 0L, message, (mask & 16) != 0 ? job.progress : progress, (mask & 32) != 0 ? job.failed : failed, (mask & 64) != 0 ? job.error : error);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Job)) {
            return false;
        }
        Job job = (Job) other;
        if (!Intrinsics.areEqual(this.localKey, job.localKey)) {
            return false;
        }
        if (this.chatId != job.chatId) {
            return false;
        }
        if (this.profileId != job.profileId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.message, job.message)) {
            return false;
        }
        // Float.compare treats a NaN progress as equal to itself and tells 0.0 apart from -0.0,
        // unlike ==.
        if (Float.compare(this.progress, job.progress) != 0) {
            return false;
        }
        if (this.failed != job.failed) {
            return false;
        }
        return Intrinsics.areEqual(this.error, job.error);
    }

    public final int getChatId() {
        return this.chatId;
    }

    public final boolean getFailed() {
        return this.failed;
    }

    public final String getLocalKey() {
        return this.localKey;
    }

    public final ChatMessage getMessage() {
        return this.message;
    }

    public final long getProfileId() {
        return this.profileId;
    }

    public final float getProgress() {
        return this.progress;
    }

    @Override
    public int hashCode() {
        int i;
        int hashCode = ((this.localKey.hashCode() * 31) + this.chatId) * 31;
        long profileId = this.profileId;
        int result = ((this.message.hashCode() + ((hashCode + ((int) (profileId ^ (profileId >>> 32)))) * 31)) * 31 + Float.hashCode(this.progress)) * 31;
        // 1231 and 1237 are the values Boolean.hashCode returns for true and false.
        if (this.failed) {
            i = 1231;
        } else {
            i = 1237;
        }
        int i2 = (result + i) * 31;
        String error = this.error;
        // A null error adds nothing to the hash, which matches equals treating two null errors as
        // equal.
        if (error == null) {
            return i2;
        }
        return i2 + error.hashCode();
    }

    @Override
    public String toString() {
        return "Job(localKey=" + this.localKey + ", chatId=" + this.chatId + ", profileId=" + this.profileId + ", message=" + this.message + ", progress=" + this.progress + ", failed=" + this.failed + ", error=" + this.error + ")";
    }

    public Job(String localKey, int chatId, long profileId, ChatMessage message, float progress, boolean failed, String error) {
        Intrinsics.checkNotNullParameter(localKey, "localKey");
        this.localKey = localKey;
        this.chatId = chatId;
        this.profileId = profileId;
        this.message = message;
        this.progress = progress;
        this.failed = failed;
        this.error = error;
    }
}
