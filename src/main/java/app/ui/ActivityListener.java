package app.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import ir.tallarel.network.AccountSettingsFragment;
import ir.tallarel.network.NewGroupFragment;
import ir.tallarel.network.R;

/**
 * The date picked in a birth / founding date dialog. Kind 0 is the edit-profile birth date,
 * any other kind the new group's founding date. The month is kept zero-based, as the picker gives it.
 */
public final class ActivityListener implements DatePickerDialog.OnDateSetListener {
    public final Object target;
    public final int kind;

    public ActivityListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        switch (kind) {
            case 0: {
                AccountSettingsFragment fragment = (AccountSettingsFragment) target;
                fragment.birthYear = year;
                fragment.birthMonth = month;
                fragment.birthDay = day;
                fragment.selectBirthButton.setText(fragment.getString(R.string.action_select_birth) + ": " + day + "/" + (month + 1) + "/" + year);
                return;
            }
            default: {
                NewGroupFragment fragment = (NewGroupFragment) target;
                fragment.year = year;
                fragment.monthOffset = month;
                fragment.day = day;
                fragment.foundedButton.setText(fragment.getString(R.string.label_group_founded) + ": " + day + '/' + (month + 1) + '/' + year);
            }
        }
    }
}
