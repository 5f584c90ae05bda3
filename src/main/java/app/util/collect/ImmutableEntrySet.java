/*
 * Entry set over an immutable map whose entries sit in one flat array of alternating keys and
 * values. Size comes from count. Iteration and array copying go through asList(), whose list this
 * class creates as an EntryList. Membership is answered by looking the key up in the owning map.
 */
package app.util.collect;

import java.util.Map;

public final class ImmutableEntrySet extends ImmutableSetBase {
    public final transient Object[] entries;
    public final transient ImmutableMapType map;
    public final transient int offset;
    /**
     * Number of key-value pairs, not of array slots.
     */
    public final transient int count;

    public ImmutableEntrySet(ImmutableMapType map, Object[] entries, int count) {
        this.map = map;
        this.entries = entries;
        // The only constructor sets the offset to 0, so keys sit at even positions and values at
        // odd ones.
        this.offset = 0;
        this.count = count;
    }

    @Override
    public final FeedViewModel createAsList() {
        return new EntryList(this);
    }

    @Override
    public final boolean isPartialView() {
        return true;
    }

    @Override
    public final boolean contains(Object obj) {
        if (!(obj instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) obj;
        Object key = entry.getKey();
        Object value = entry.getValue();
        // An entry matches only when its value is non-null and equals the map's value for its key.
        // Example: key k with value null never matches, even if the map has no k.
        return value != null && value.equals(map.get(key));
    }

    @Override
    public final int size() {
        return count;
    }

    @Override
    public final int copyIntoArray(Object[] dst, int offset) {
        return asList().copyIntoArray(dst, offset);
    }

    @Override
    public final AttachSheetRestart unmodifiableIterator() {
        return asList().listIterator(0);
    }
}
