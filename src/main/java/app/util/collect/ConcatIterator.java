/*
 * Flattens nested collections into one iterator. It walks the map values of a
 * LoadSessionsContinuation through outer, and draws elements from each value's own iterator in
 * turn.
 */
package app.util.collect;

public final class ConcatIterator extends AttachSheetRestart {

    public final AttachSheetRestart outer;
    public AttachSheetRestart current;

    public ConcatIterator(LoadSessionsContinuation loadSessionsContinuation) {
        this.outer = ((FeedViewModel) loadSessionsContinuation.map.values()).listIterator(0);
        // Starting from an empty iterator makes the first next() fetch the first inner iterator.
        this.current = EmptyIterators.empty;
    }

    @Override
    public final boolean hasNext() {
        return current.hasNext() || outer.hasNext();
    }

    @Override
    public final Object next() {
        if (!current.hasNext()) {
            current = ((AppLockDefault) outer.next()).unmodifiableIterator();
        }
        return current.next();
    }
}
