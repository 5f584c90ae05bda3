/*
 * Live Map.Entry for one key of a ChatFragment. It keeps the key and a cached slot index, and
 * getValue and setValue read and write the map through that slot. Because the map can change after
 * the entry is made, refreshIndex looks the key up again whenever the cached slot is out of range
 * or holds another key. Once the map has a delegate Map, both calls go straight to it instead.
 */
package app.util.collect;

import coroutines.CoroutineLauncher;

import java.util.Map;

public final class MapEntryView extends MapEntryBase {

    public final ChatFragment map;
    public final Object key;
    /**
     * Cached slot of the key in the map, or -1 when the key is absent.
     */
    public int index;

    public MapEntryView(ChatFragment hashBiMap, int position) {
        this.map = hashBiMap;
        Object obj = ChatFragment.SENTINEL;
        this.key = hashBiMap.keyAt(position);
        this.index = position;
    }

    /** Looks the key up again if its cached slot no longer holds it. */
    public final void refreshIndex() {
        int i = index;
        Object entryKey = this.key;
        ChatFragment backing = map;
        // Example: if the entry was at slot 3 and the map has shrunk to size 2, the range check
        // fails, and indexOf finds the key's new slot or -1.
        if (i == -1 || i >= backing.size() || !CoroutineLauncher.equal(entryKey, backing.keyAt(index))) {
            Object obj = ChatFragment.SENTINEL;
            index = backing.indexOf(entryKey);
        }
    }

    @Override
    public final Object getKey() {
        return key;
    }

    @Override
    public final Object getValue() {
        ChatFragment backing = map;
        Map delegate = backing.delegateOrNull();
        if (delegate != null) {
            return delegate.get(key);
        }
        refreshIndex();
        int i = index;
        if (i == -1) {
            // A key removed from the map reads as null instead of throwing.
            return null;
        }
        return backing.valueAt(i);
    }

    @Override
    public final Object setValue(Object obj) {
        ChatFragment backing = map;
        Map delegate = backing.delegateOrNull();
        Object entryKey = key;
        if (delegate != null) {
            return delegate.put(entryKey, obj);
        }
        refreshIndex();
        int i = index;
        if (i == -1) {
            // Setting a key that was removed puts it back as a new mapping and returns null as the
            // old value.
            backing.put(entryKey, obj);
            return null;
        }
        Object oldValue = backing.valueAt(i);
        int i2 = index;
        Object[] values = backing.valuesArray();
        // The new value is written straight into the slot, leaving the key where it is.
        values[i2] = obj;
        return oldValue;
    }
}
