/*
 * Click handler for the filter dialog's buttons. Action 0 closes the dialog and turns the form's
 * checkboxes into filter codes for SearchActivity.applySearchFilter; any other action only closes
 * the dialog.
 */
package searchdialog;

import android.view.View;

import ir.tallarel.network.SearchActivity;

public final class FilterButtonListener implements View.OnClickListener {
    public final FilterDialogShowListener dialog;

    public FilterButtonListener(FilterDialogShowListener dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    public final int action;

    @Override
    public final void onClick(View v) {
        int action = this.action;
        FilterDialogShowListener dialog = this.dialog;
        switch (action) {
            case 0:
            {
                dialog.dialog.dismiss();
                FilterForm filterForm = dialog.filter;
                SearchActivity host = (SearchActivity) filterForm.host;
                boolean checked = filterForm.typeTwoBox.isChecked();
                int value = -1;
                int typeFilter;
                // both types checked means no type filter
                if (checked && filterForm.typeOneBox.isChecked()) {
                    typeFilter = -1;
                } else {
                    // With one type box or none checked, type one gives 1, type two gives 2 and
                    // neither gives -1. For example, only typeTwoBox checked yields 2.
                    if (filterForm.typeOneBox.isChecked()) {
                        typeFilter = 1;
                    } else {
                        typeFilter = filterForm.typeTwoBox.isChecked() ? 2 : -1;
                    }
                }
                boolean checked2 = filterForm.statusBox.isChecked();
                // For status and sort, -1 means no filter and a checked box gives 0.
                int statusFilter = checked2 ? 0 : -1;
                // value stays -1, so an unchecked sortBox sends -1, the same as an unchecked
                // status box.
                int sortFilter = filterForm.sortBox.isChecked() ? 0 : value;
                host.applySearchFilter(typeFilter, statusFilter, sortFilter);
                return;
            }
            default:
                // The negative button (action 1) lands here and only closes the dialog.
                dialog.dialog.dismiss();
        }
    }
}
