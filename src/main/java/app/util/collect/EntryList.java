/*
 * Presents the flat key-value array of an ImmutableEntrySet as a list of immutable entries,
 * building a fresh Map.Entry on each get.
 */
package app.util.collect;

import coroutines.CoroutineLauncher;

import java.util.AbstractMap;
import java.util.Objects;

public final class EntryList extends FeedViewModel {

    public final ImmutableEntrySet backing;

    public EntryList(ImmutableEntrySet immutableEntrySet) {
        this.backing = immutableEntrySet;
    }

    @Override
    public final boolean isPartialView() {
        return true;
    }

    @Override
    public final Object get(int index) {
        ImmutableEntrySet map = backing;
        CoroutineLauncher.checkElementIndex(index, map.count);
        // Entries are stored in pairs. For index 2 with offset 0, the key is at entries[4] and the
        // value at entries[5]; an offset of 1 would swap the two.
        int offset = index * 2;
        int offset2 = map.offset;
        Object[] entries = map.entries;
        Object key = entries[offset + offset2];
        // A null in either slot throws NullPointerException instead of producing an entry holding
        // null.
        Objects.requireNonNull(key);
        Object value = entries[offset + (offset2 ^ 1)];
        Objects.requireNonNull(value);
        return new AbstractMap.SimpleImmutableEntry(key, value);
    }

    @Override
    public final int size() {
        return backing.count;
    }
}
