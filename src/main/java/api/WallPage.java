/*
 * One page of posts with a nextBefore cursor value and a hasMore flag, compared, hashed and
 * printed over all three fields.
 */
package api;

import app.model.Post;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class WallPage {
    public final List<Post> items;
    public final long nextBefore;
    public final boolean hasMore;

    /**
     * Arguments come as nextBefore, items, hasMore, unlike the field order.
     */
    public WallPage(long nextBefore, List<Post> items, boolean hasMore) {
        this.items = items;
        this.nextBefore = nextBefore;
        this.hasMore = hasMore;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        boolean sameType = obj instanceof WallPage;
        if (!sameType) {
            return false;
        }
        WallPage wallPage = (WallPage) obj;
        if (!Intrinsics.areEqual(this.items, wallPage.items)) {
            return false;
        }
        if (this.nextBefore != wallPage.nextBefore) {
            return false;
        }
        return this.hasMore == wallPage.hasMore;
    }

    @Override
    public final int hashCode() {
        int hash = this.items.hashCode() * 31;
        long before = this.nextBefore;
        // Hash is (items*31 + nextBefore folded by XOR of its halves)*31, plus 1231 or 1237 for
        // hasMore true or false, matching the fields equals compares.
        return ((hash + ((int) (before ^ (before >>> 32)))) * 31) + (this.hasMore ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        return "WallPage(items=" + this.items + ", nextBefore=" + this.nextBefore + ", hasMore=" + this.hasMore + ")";
    }
}
