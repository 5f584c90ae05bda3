/*
 * Value class holding a title and a body in two variants, the Fa and the En fields, with equals,
 * hashCode and toString over all four.
 */
package app.settings;

import kotlin.jvm.internal.Intrinsics;

public final class TermsBlock {
    public final String bodyEn;
    public final String bodyFa;
    public final String titleEn;
    public final String titleFa;

    /**
     * No null checks run here, yet hashCode dereferences all four strings, so each must be
     * non-null for the object to be hashed.
     */
    public TermsBlock(String titleFa, String titleEn, String bodyFa, String bodyEn) {
        this.titleFa = titleFa;
        this.titleEn = titleEn;
        this.bodyFa = bodyFa;
        this.bodyEn = bodyEn;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TermsBlock)) {
            return false;
        }
        TermsBlock termsBlock = (TermsBlock) other;
        return Intrinsics.areEqual(this.titleFa, termsBlock.titleFa) && Intrinsics.areEqual(this.titleEn, termsBlock.titleEn) && Intrinsics.areEqual(this.bodyFa, termsBlock.bodyFa) && Intrinsics.areEqual(this.bodyEn, termsBlock.bodyEn);
    }

    @Override
    public final int hashCode() {
        // Folds titleFa, titleEn, bodyFa and then bodyEn with multiplier 31, adding bodyEn last
        // without a further multiply.
        return this.bodyEn.hashCode() + ((((this.titleFa.hashCode() * 31 + this.titleEn.hashCode()) * 31) + this.bodyFa.hashCode()) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("TermsBlock(titleFa=");
        sb.append(this.titleFa);
        sb.append(", titleEn=");
        sb.append(this.titleEn);
        sb.append(", bodyFa=");
        sb.append(this.bodyFa);
        sb.append(", bodyEn=");
        sb.append(this.bodyEn);
        sb.append(")");
        return sb.toString();
    }
}
