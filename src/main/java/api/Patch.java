/*
 * Holds a post's text, image list, video URL and preview, a question and the four values g1 to g4
 * in final fields, with field-by-field equality, hashing and a text form. Every field except
 * videoPreview must be non-null, which lets hashCode call the other fields' hashCode without
 * guards.
 */
package api;

import java.util.ArrayList;
import java.util.List;

public final class Patch {
    public final String g1;

    public final String g2;

    public final String g3;

    public final String g4;

    public final String question;

    public final String text;

    public final List<String> images;

    public final String videoUrl;

    public final String videoPreview;

    /**
     * Rejects null for every argument except videoPreview, which may be null; the images ArrayList
     * is stored by reference as a List.
     */
    public Patch(final String text, final ArrayList<String> images, final String videoUrl, final String question, final String g1, final String g2, final String g3, final String g4, final String videoPreview) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(text, "text");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(images, "images");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(videoUrl, "videoUrl");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(question, "question");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(g1, "g1");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(g2, "g2");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(g3, "g3");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(g4, "g4");
        this.text = text;
        this.images = images;
        this.videoUrl = videoUrl;
        this.question = question;
        this.g1 = g1;
        this.g2 = g2;
        this.g3 = g3;
        this.g4 = g4;
        this.videoPreview = videoPreview;
    }

    public final String getText() {
        return text;
    }

    /**
     * Equal only when all nine fields match under areEqual, which is null-safe and so copes with a
     * null videoPreview on either side; the checks stop at the first mismatch.
     */
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Patch)) {
            return false;
        }

        final Patch patch = (Patch)obj;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(text, patch.text)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(images, patch.images)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(videoUrl, patch.videoUrl)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(question, patch.question)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(g1, patch.g1)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(g2, patch.g2)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(g3, patch.g3)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(g4, patch.g4)) {
            return false;
        }

        return kotlin.jvm.internal.Intrinsics.areEqual(videoPreview, patch.videoPreview);
    }

    /**
     * Chains the fields in order with multiplier 31: ((text × 31 + images) × 31 + videoUrl) … × 31
     * + videoPreview. A null videoPreview counts as 0.
     */
    public int hashCode() {
        // Only videoPreview gets a null guard below, because the constructor already rejected null
        // for the other eight fields.
        final int n = text.hashCode() * 31;
        final int n1 = (images.hashCode() + n) * 31;
        final int n2 = (videoUrl.hashCode() + n1) * 31;
        final int n3 = (question.hashCode() + n2) * 31;
        final int n4 = (g1.hashCode() + n3) * 31;
        final int n5 = (g2.hashCode() + n4) * 31;
        final int n6 = (g3.hashCode() + n5) * 31;
        final int n7 = (g4.hashCode() + n6) * 31;
        return (videoPreview == null ? 0 : videoPreview.hashCode()) + n7;
    }

    @Override
    public String toString() {
        // Lists all nine fields in constructor order; a null videoPreview prints as null.
        return "Patch(text=" + text + ", images=" + images + ", videoUrl=" + videoUrl + ", question=" + question +
                ", g1=" + g1 + ", g2=" + g2 + ", g3=" + g3 + ", g4=" + g4 + ", videoPreview=" + videoPreview + ")";
    }
}
