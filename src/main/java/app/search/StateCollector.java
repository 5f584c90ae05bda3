/*
 * Flow collector that writes emitted values into one Compose MutableState, with its behaviour
 * fixed by kind at construction. Kind 0 takes a query string, stores it only when it is non-null
 * and not blank, and then clears the pending query in ExploreCache. Any other kind takes a set of
 * post ids and removes the matching posts from the list held in the state.
 */
package app.search;

import androidx.compose.runtime.MutableState;

import app.model.Post;
import kotlinx.coroutines.flow.FlowCollector;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Set;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class StateCollector implements FlowCollector {
    public final int kind;
    public final MutableState target;

    @Override
    public final Object emit(Object value, Continuation continuation) {
        Unit unit = Unit.INSTANCE;
        int skip = 1;
        int kind = this.kind;
        MutableState mutableState = this.target;
        switch (kind) {
            case 0:
                String str = (String) value;
                // A null or blank string such as "   " leaves skip at 1, so both the current text
                // and the pending query stay as they were.
                if (str != null && !StringsKt.isBlank(str)) {
                    skip = 0;
                }
                if (skip == 0) {
                    mutableState.setValue(str);
                    // The handed-over query is cleared only after the new text is stored.
                    ExploreCache.INSTANCE.setPendingQuery((String) null);
                }
                return unit;
            default:
                // Drops every item whose id is in the emitted set.
                Set set = (Set) value;
                // An empty set skips the rebuild, so the state keeps the same list instance.
                if (!set.isEmpty()) {
                    Iterable<Post> iterable = (Iterable) mutableState.getValue();
                    ArrayList arrayList = new ArrayList();
                    for (Post feedItem : iterable) {
                        if (!set.contains(Long.valueOf(feedItem.getId()))) {
                            arrayList.add(feedItem);
                        }
                    }
                    // A new list is assigned rather than the old one being changed in place. For
                    // example, posts with ids 1, 2 and 3 and the set {2} leave posts 1 and 3.
                    mutableState.setValue(arrayList);
                }
                return unit;
        }
    }

    public StateCollector(int kind, MutableState mutableState) {
        this.kind = kind;
        this.target = mutableState;
    }
}
