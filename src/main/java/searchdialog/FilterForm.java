package searchdialog;

import android.app.Activity;
import android.widget.CheckBox;

/**
 * The search filter dialog's form: its host screen, the four check boxes, and the filter values it
 * was opened with (-1 = no filter). typeOne/typeTwo give type filter 1/2 (both or neither: none),
 * status and sort give 0 when checked.
 */
public final class FilterForm {
    public final Activity host;
    public final CheckBox typeOneBox;
    public final CheckBox typeTwoBox;
    public final CheckBox statusBox;
    public final CheckBox sortBox;
    public int typeFilter;
    public int statusFilter;
    public int sortFilter;

    public FilterForm(Activity host, CheckBox typeOneBox, CheckBox typeTwoBox, CheckBox statusBox, CheckBox sortBox,
                      int typeFilter, int statusFilter, int sortFilter) {
        this.host = host;
        this.typeOneBox = typeOneBox;
        this.typeTwoBox = typeTwoBox;
        this.statusBox = statusBox;
        this.sortBox = sortBox;
        this.typeFilter = typeFilter;
        this.statusFilter = statusFilter;
        this.sortFilter = sortFilter;
        typeOneBox.setChecked(typeFilter != 2);
        typeTwoBox.setChecked(typeFilter != 1);
        statusBox.setChecked(statusFilter == 0);
        sortBox.setChecked(sortFilter == 0);
    }
}
