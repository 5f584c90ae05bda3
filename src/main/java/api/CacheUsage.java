/*
 * Snapshot of cache usage: byte totals and item counts keyed by CacheCategory, plus a separate
 * sticker byte figure, with equality, hashing and a text form over all three fields. totalBytes
 * adds up only the per-category byte map, so stickersBytes is never part of that total.
 */
package api;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class CacheUsage {
    public final Map<CacheCategory, Long> bytesByEntry;
    public final Map<CacheCategory, Integer> countByEntry;
    public final long stickersBytes;
    /**
     * Keeps the given maps themselves rather than copies, so later changes by the caller show
     * through totalBytes, equals and hashCode.
     */
    public CacheUsage(LinkedHashMap bytesByEntry, LinkedHashMap countByEntry, long stickersBytes) {
        this.bytesByEntry = bytesByEntry;
        this.countByEntry = countByEntry;
        this.stickersBytes = stickersBytes;
    }

    /**
     * Adds the longValue of each map value; an empty map gives 0, and {A=100, B=250} gives 350.
     */
    public final long totalBytes() {
        Intrinsics.checkNotNullParameter(this.bytesByEntry.values(), "<this>");
        long total = 0;
        Iterator it = ((Iterable) this.bytesByEntry.values()).iterator();
        while (it.hasNext()) {
            total += ((Number) it.next()).longValue();
        }
        return total;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        boolean sameType = obj instanceof CacheUsage;
        if (!sameType) {
            return false;
        }
        CacheUsage cacheUsage = (CacheUsage) obj;
        if (!Intrinsics.areEqual(this.bytesByEntry, cacheUsage.bytesByEntry)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.countByEntry, cacheUsage.countByEntry)) {
            return false;
        }
        return this.stickersBytes == cacheUsage.stickersBytes;
    }

    @Override
    public final int hashCode() {
        // Mixes the two maps and stickersBytes, folded to int by XOR of its high and low halves,
        // with factor 31 over the same fields equals compares.
        return ((this.countByEntry.hashCode() + (this.bytesByEntry.hashCode() * 31)) * 31) + ((int) (this.stickersBytes ^ (this.stickersBytes >>> 32)));
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Usage(bytes=");
        sb.append(this.bytesByEntry);
        sb.append(", count=");
        sb.append(this.countByEntry);
        sb.append(", stickersBytes=");
        return sb.append(this.stickersBytes).append(")").toString();
    }
}
