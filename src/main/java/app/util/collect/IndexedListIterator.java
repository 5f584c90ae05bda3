/*
 * Read-only ListIterator over positions 0 to size-1, where subclasses supply only elementAt. The
 * cursor sits between elements: next reads at index and then advances, while previous steps back
 * and then reads. add and set always throw UnsupportedOperationException, and remove is left to
 * Guava's UnmodifiableIterator, which throws the same.
 */
package app.util.collect;

import com.google.common.base.Preconditions;
import com.google.common.collect.UnmodifiableIterator;

import java.util.ListIterator;
import java.util.NoSuchElementException;

public abstract class IndexedListIterator extends UnmodifiableIterator implements ListIterator {
    public final int size;
    public int index;

    public IndexedListIterator(int size, int index) {
        // The index may equal size, which starts the iterator at the end, but a negative index or
        // one past size throws IndexOutOfBoundsException.
        Preconditions.checkPositionIndex(index, size);
        this.size = size;
        this.index = index;
    }

    public abstract Object elementAt(int position);

    @Override
    public final boolean hasNext() {
        return this.index < this.size;
    }

    @Override
    public final boolean hasPrevious() {
        return this.index > 0;
    }

    @Override
    public final Object next() {
        // Example: with size 3 and index 3, next throws, while previous returns elementAt(2) and
        // leaves index at 2.
        if (hasNext()) {
            int i = this.index;
            this.index = i + 1;
            return elementAt(i);
        }
        throw new NoSuchElementException();
    }

    @Override
    public final int nextIndex() {
        return this.index;
    }

    @Override
    public final Object previous() {
        if (hasPrevious()) {
            int i = this.index - 1;
            this.index = i;
            return elementAt(i);
        }
        throw new NoSuchElementException();
    }

    @Override
    public final int previousIndex() {
        // Gives -1 at the start, as ListIterator requires.
        return this.index - 1;
    }

    public final void rejectAdd(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void add(Object obj) {
        rejectAdd(obj);
    }

    public final void rejectSet(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void set(Object obj) {
        rejectSet(obj);
    }
}
