/*
 * Turns a tapped filter button of a ReactionFragment into a filter code, resets its cursor and
 * reloads. Every case does the same three steps with a different code.
 */
package app.ui;

import android.view.View;

public final class FilterClickListener implements View.OnClickListener {
    public final int type;
    public final ReactionFragment fragment;

    public FilterClickListener(ReactionFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Button type maps to filter code as follows: 0 gives 100, 1 to 5 give 0 to 4, and any
        // other type falls to default and gives 5. For example, type 3 sets filter 2.
        switch(this.type) {
            default: {
                this.fragment.filter = 5;
                // The cursor is cleared before reload so the new filter does not continue from the
                // old filter's position.
                this.fragment.cursor = 0L;
                this.fragment.reload();
                break;
            }
            case 0: {
                this.fragment.filter = 100;
                this.fragment.cursor = 0L;
                this.fragment.reload();
                break;
            }
            case 1: {
                this.fragment.filter = 0;
                this.fragment.cursor = 0L;
                this.fragment.reload();
                break;
            }
            case 2: {
                this.fragment.filter = 1;
                this.fragment.cursor = 0L;
                this.fragment.reload();
                break;
            }
            case 3: {
                this.fragment.filter = 2;
                this.fragment.cursor = 0L;
                this.fragment.reload();
                break;
            }
            case 4: {
                this.fragment.filter = 3;
                this.fragment.cursor = 0L;
                this.fragment.reload();
                break;
            }
            case 5: {
                this.fragment.filter = 4;
                this.fragment.cursor = 0L;
                this.fragment.reload();
                break;
            }
        }
    }
}
