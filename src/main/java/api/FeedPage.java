/*
 * One page of feed posts with the id to ask for next and whether the page came from the network,
 * compared, hashed and printed over all three fields.
 */
package api;

import app.model.Post;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class FeedPage {
    public final boolean fromNetwork;
    public final List<Post> items;
    public final long nextItemId;
    /**
     * Arguments come in the order nextItemId, items, fromNetwork, which differs from the field
     * order.
     */
    public FeedPage(long nextItemId, List<Post> items, boolean fromNetwork) {
        this.fromNetwork = fromNetwork;
        this.items = items;
        this.nextItemId = nextItemId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        boolean sameType = obj instanceof FeedPage;
        if (!sameType) {
            return false;
        }
        FeedPage feedPage = (FeedPage) obj;
        boolean otherFromNetwork = feedPage.fromNetwork;
        boolean thisFromNetwork = this.fromNetwork;
        if (thisFromNetwork != otherFromNetwork) {
            return false;
        }
        if (!Intrinsics.areEqual(this.items, feedPage.items)) {
            return false;
        }
        return this.nextItemId == feedPage.nextItemId;
    }

    @Override
    public final int hashCode() {
        // fromNetwork adds 1231 when true and 1237 when false, then items is mixed in with factor
        // 31; nextItemId is folded to int by XOR of its high and low halves and added last.
        int hash = ((this.fromNetwork ? 1231 : 1237) * 31 + this.items.hashCode()) * 31;
        long next = this.nextItemId;
        return ((int) ((next >>> 32) ^ next)) + hash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("FeedPage(fromNetwork=");
        sb.append(this.fromNetwork);
        sb.append(", items=");
        sb.append(this.items);
        sb.append(", nextItemId=");
        return sb.append(this.nextItemId).append(")").toString();
    }
}
