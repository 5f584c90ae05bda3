/*
 * Holds one sponsored entry: numeric ad and post ids, title, body, image, link and photo URLs,
 * author and username, a promo type, an everyN count and a post string. equals and hashCode both
 * cover all twelve fields, and toString prints them all, with adId shown under the label id.
 */
package api;

public final class SponsoredAd {
    public final String author;

    public final int adId;

    public final String body;

    public final int everyN;

    public final String imageUrl;

    public final String linkUrl;

    public final String photoUrl;

    public final String post;

    public final String promoType;

    public final long postId;

    public final String title;

    public final String username;

    /**
     * The first argument n becomes adId; every argument is stored as given, with no null checks.
     */
    public SponsoredAd(final int n, final long postId, final String title, final String body, final String imageUrl, final String linkUrl, final String author, final String username, final String photoUrl, final String promoType, final int everyN, final String post) {
        this.adId = n;
        this.postId = postId;
        this.title = title;
        this.body = body;
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
        this.author = author;
        this.username = username;
        this.photoUrl = photoUrl;
        this.promoType = promoType;
        this.everyN = everyN;
        this.post = post;
    }

    /**
     * Compares the numeric adId and postId first, then the strings with the null-safe areEqual;
     * everyN is checked between promoType and post.
     */
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SponsoredAd)) {
            return false;
        }

        final SponsoredAd sponsoredAd = (SponsoredAd)obj;
        if (adId != sponsoredAd.adId) {
            return false;
        }
        if (postId != sponsoredAd.postId) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(title, sponsoredAd.title)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(body, sponsoredAd.body)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(imageUrl, sponsoredAd.imageUrl)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(linkUrl, sponsoredAd.linkUrl)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(author, sponsoredAd.author)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(username, sponsoredAd.username)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(photoUrl, sponsoredAd.photoUrl)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(promoType, sponsoredAd.promoType)) {
            return false;
        }
        if (everyN != sponsoredAd.everyN) {
            return false;
        }

        return kotlin.jvm.internal.Intrinsics.areEqual(post, sponsoredAd.post);
    }

    public int hashCode() {
        // Folds each field into a running value times 31, in the order adId, postId, title through
        // promoType, everyN, post.
        final int n = adId * 31;
        final long postId = this.postId;
        // Reduces the long to 32 bits by xoring its high half into its low half, as Long.hashCode
        // does: postId 4294967296 (1 << 32) gives 4294967297, whose int cast is 1.
        final long n2 = postId ^ postId >>> 32;
        final int n3 = (title.hashCode() + ((int)n2 + n) * 31) * 31;
        final int n4 = (body.hashCode() + n3) * 31;
        final int n5 = (imageUrl.hashCode() + n4) * 31;
        final int n6 = (linkUrl.hashCode() + n5) * 31;
        final int n7 = (author.hashCode() + n6) * 31;
        final int n8 = (username.hashCode() + n7) * 31;
        final int n9 = (photoUrl.hashCode() + n8) * 31;
        // everyN is added directly as an int, between promoType and post.
        final int n10 = ((promoType.hashCode() + n9) * 31 + everyN) * 31;
        return post.hashCode() + n10;
    }

    @Override
    public String toString() {
        return "SponsoredAd(id=" + adId + ", postId=" + postId + ", title=" + title + ", body=" + body + ", imageUrl=" + imageUrl +
                ", linkUrl=" + linkUrl + ", author=" + author + ", username=" + username + ", photoUrl=" + photoUrl +
                ", promoType=" + promoType + ", everyN=" + everyN + ", post=" + post + ")";
    }
}
