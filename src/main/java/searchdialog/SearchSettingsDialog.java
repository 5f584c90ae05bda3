/*
 * Builds the people-search dialog entirely in code: a vertical layout holding a gender radio group
 * and two check boxes, all seeded from the arguments. The three public fields carry the values in
 * both directions. They are read from the arguments when the dialog is created, and on OK they are
 * overwritten from the widgets before being passed to the host.
 */
package searchdialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import ir.tallarel.network.R;

/**
 * People-search settings: gender (0 any, 1 male, 2 female), online only and with photo only
 * (1 or 0). Starts from the "searchGender", "searchOnline" and "searchPhoto" arguments; OK hands
 * the chosen values to the host activity, which implements AlertPositiveListener.
 */
public class SearchSettingsDialog extends DialogFragment {

    /** Implemented by the activity that shows the dialog; gets the values chosen on OK. */
    public interface AlertPositiveListener {
        void onCloseSettingsDialog(int searchGender, int searchOnline, int searchPhoto);
    }

    public int searchGender;
    public int searchOnline;
    public int searchPhoto;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments the fields keep whatever they already hold, which is 0 on a fresh
        // instance.
        Bundle args = getArguments();
        if (args != null) {
            searchGender = args.getInt("searchGender", 0);
            searchOnline = args.getInt("searchOnline", 0);
            searchPhoto = args.getInt("searchPhoto", 0);
        }

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 16dp to pixels, so a density of 2.0 gives 32px. The bottom padding is 0 because
        // the dialog's buttons sit right below.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, 0);

        final RadioGroup genderGroup = new RadioGroup(getActivity());
        int[] labels = {R.string.label_search_gender_any, R.string.label_search_gender_male, R.string.label_search_gender_female};
        for (int i = 0; i < labels.length; i++) {
            RadioButton button = new RadioButton(getActivity());
            // Button ids start at 1 rather than 0, so that a button's id minus 1 is the gender
            // code it stands for.
            button.setId(i + 1);
            button.setText(labels[i]);
            genderGroup.addView(button);
        }
        // Clamps the stored gender to 0..2 before mapping it to an id. A stored 5 checks id 3
        // (female), and a stored -1 checks id 1 (any).
        genderGroup.check(Math.max(0, Math.min(2, searchGender)) + 1);
        layout.addView(genderGroup);

        final CheckBox onlineBox = new CheckBox(getActivity());
        onlineBox.setText(R.string.label_search_online);
        onlineBox.setChecked(searchOnline == 1);
        layout.addView(onlineBox);

        final CheckBox photoBox = new CheckBox(getActivity());
        photoBox.setText(R.string.label_search_photo);
        photoBox.setChecked(searchPhoto == 1);
        layout.addView(photoBox);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.label_search_settings);
        builder.setView(layout);
        // A null listener means Cancel only closes the dialog and leaves the fields as they were.
        builder.setNegativeButton(R.string.action_cancel, null);
        builder.setPositiveButton(R.string.action_ok, (dialog, which) -> {
            // Reverses the id mapping, so checked id 2 gives gender 1 (male).
            searchGender = genderGroup.getCheckedRadioButtonId() - 1;
            searchOnline = onlineBox.isChecked() ? 1 : 0;
            searchPhoto = photoBox.isChecked() ? 1 : 0;
            // If the host activity does not implement the listener, OK only stores the values in
            // the fields.
            if (getActivity() instanceof AlertPositiveListener) {
                ((AlertPositiveListener) getActivity()).onCloseSettingsDialog(searchGender, searchOnline, searchPhoto);
            }
        });
        return builder.create();
    }
}
