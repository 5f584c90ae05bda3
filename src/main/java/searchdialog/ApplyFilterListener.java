/*
 * Dialog button handler. For action 0 it passes the type, status and sort values held by a
 * FilterForm to the host SearchActivity's applySearchFilter; any other action does nothing.
 */
package searchdialog;

import android.content.DialogInterface;

import ir.tallarel.network.SearchActivity;

public final class ApplyFilterListener implements DialogInterface.OnClickListener {
    public final int action;
    public final FilterForm filter;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
            {
                // The form's host must be a SearchActivity, or this cast throws
                // ClassCastException.
                SearchActivity host = (SearchActivity) this.filter.host;
                int typeFilter = this.filter.typeFilter;
                int statusFilter = this.filter.statusFilter;
                int sortFilter = this.filter.sortFilter;
                host.applySearchFilter(typeFilter, statusFilter, sortFilter);
                return;
            }
            default:
                return;
        }
    }

    public ApplyFilterListener(FilterForm filter, int action) {
        this.action = action;
        this.filter = filter;
    }
}
