/*
 * Walks a ChatFragment's slots by index from 0 to size-1. It yields keys, entries or values
 * according to the kind of the ActionButtonKt2 that this instance must be. It snapshots the map's
 * modCount and throws ConcurrentModificationException when the map changes behind it. remove goes
 * through the map, then adjusts both the snapshot and the cursor so that iteration can go on.
 */
package app.util.collect;

import coroutines.CoroutineLauncher;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public abstract class BaseHashIterator implements Iterator {
    public final ChatFragment map;
    public int nextIndex;
    /**
     * Copy of map.modCount taken at construction and advanced by this iterator's own removals.
     */
    public int expectedModCount;
    /**
     * -1 means there is nothing to remove, both before the first next() and after each remove().
     */
    public int lastReturned;

    public BaseHashIterator(ChatFragment hashBasedTable) {
        this.map = hashBasedTable;
        this.expectedModCount = hashBasedTable.modCount;
        // -1 marks an exhausted iterator, so an empty map starts out exhausted.
        this.nextIndex = hashBasedTable.isEmpty() ? -0x1 : 0x0;
        this.lastReturned = -0x1;
    }

    @Override
    public final Object next() {
        if (map.modCount != expectedModCount) {
            throw new ConcurrentModificationException();
        } else if (!hasNext()) {
            throw new NoSuchElementException();
        } else {
            lastReturned = nextIndex;
            Object result;
            // Kind 0 yields keys, 1 entries, anything else values.
            switch (((ActionButtonKt2)this).kind) {
                case 0:
                    result = ((ActionButtonKt2) this).source.keyAt(lastReturned);
                    break;
                case 1:
                    result = new MapEntryView(((ActionButtonKt2) this).source, lastReturned);
                    break;
                default:
                    result = ((ActionButtonKt2) this).source.valueAt(lastReturned);
            }
            // Example: with size 3, returning slot 2 sets nextIndex to -1 and ends the iteration.
            // Size is read afresh on every call.
            int i = this.nextIndex + 0x1;
            if (i >= map.size) {
                i = -0x1;
            }
            nextIndex = i;
            return result;
        }
    }

    @Override
    public final void remove() {
        if (map.modCount != expectedModCount) {
            throw new ConcurrentModificationException();
        }
        CoroutineLauncher.checkState(lastReturned >= 0x0, "no calls to next() since the last call to remove()");
        // The snapshot is raised by 0x20 before the map's own remove runs. If the map's modCount
        // doesn't rise by that same step, the next call throws ConcurrentModificationException.
        expectedModCount += 0x20;
        map.remove(map.keyAt(lastReturned));
        // Stepping back makes the next call read the removed entry's slot again. After the last
        // element this gives -2, which still reads as exhausted.
        nextIndex--;
        lastReturned = -0x1;
    }

    @Override
    public final boolean hasNext() {
        return nextIndex >= 0;
    }
}
