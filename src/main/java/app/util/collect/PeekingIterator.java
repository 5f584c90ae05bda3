/*
 * Iterator that computes one element ahead and keeps it in peeked until next hands it out. The
 * computing step is built in and casts this to FilteringIterator, whose kind chooses between a
 * Filter predicate and membership in the other collection of an IntersectionView. hasNext computes
 * only when the state is neither ready nor done, and next resets the state to not ready after
 * taking the element. A hasNext called while computing throws IllegalStateException.
 */
package app.util.collect;

import functions.Filter;

import state.ProgressState;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * States: 1 ready, 2 not ready, 3 done, 4 computing.
 */
public abstract class PeekingIterator extends AttachSheetRestart {
    /**
     * Element computed ahead by hasNext, or null when none is held.
     */
    public Object peeked;
    public int state = 2;

    public PeekingIterator() {
    }

    @Override
    public final boolean hasNext() {
        boolean hasMore = true;
        boolean notComputing = this.state != 4;
        if (notComputing) {
            int ordinal = ProgressState.ordinal(this.state);
            // ProgressState.ordinal maps the state code. Ordinal 0 answers true and ordinal 2
            // answers false at once, and any other ordinal falls through to compute.
            if (ordinal == 0) {
                return true;
            }
            if (ordinal == 2) {
                return false;
            }
            // The state is set to computing first, so a hasNext reached again from inside the
            // filter throws instead of recursing.
            this.state = 4;
            FilteringIterator filtering = (FilteringIterator) this;
            Iterator source = filtering.source;
            Object next = null;
            switch (filtering.kind) {
                case 0:
                    while (true) {
                        // When the source runs out, the iterator is marked done and peeked is left
                        // null.
                        if (!source.hasNext()) {
                            filtering.state = 3;
                            next = null;
                            break;
                        }
                        Object candidate = source.next();
                        // Elements that fail the filter are taken from the source and dropped, and
                        // the first one that passes ends the scan.
                        if (((Filter) filtering.filter).apply(candidate)) {
                            next = candidate;
                            break;
                        }
                    }
                    break;
                default:
                    while (true) {
                        if (!source.hasNext()) {
                            filtering.state = 3;
                            next = null;
                            break;
                        }
                        Object candidate = source.next();
                        // Only source elements also contained in the other collection pass, which
                        // gives the intersection in source order.
                        if (((IntersectionView) filtering.filter).other.contains(candidate)) {
                            next = candidate;
                            break;
                        }
                    }
                    break;
            }
            this.peeked = next;
            // A state of 3 set during the scan means done, so hasNext answers false; otherwise the
            // element found is ready.
            if (this.state != 3) {
                this.state = 1;
            } else {
                hasMore = false;
            }
            return hasMore;
        }
        throw new IllegalStateException();
    }

    @Override
    public final Object next() {
        if (hasNext()) {
            // Resetting to not ready makes the following hasNext compute a new element. Clearing
            // peeked stops the iterator from holding on to the element it returned.
            state = 2;
            Object obj = peeked;
            peeked = null;
            return obj;
        }
        throw new NoSuchElementException();
    }
}
