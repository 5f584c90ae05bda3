package ui;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import ir.tallarel.network.NewItemFragment;
import ir.tallarel.network.R;

/**
 * Mode 0 adds one more post to the thread being composed (a new text field under the main one).
 * Mode 1 lets the user choose who may reply and shows the choice in the reply-scope label.
 */
public final class ClickActionListener implements View.OnClickListener {
    public final NewItemFragment fragment;
    public final int mode;

    public ClickActionListener(NewItemFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.isAdded() || fragment.getActivity() == null) {
            return;
        }
        switch (mode) {
            case 0: {
                if (fragment.threadSegmentsLayout == null) {
                    return;
                }
                EditText segment = new EditText(fragment.getActivity());
                segment.setHint(R.string.hint_thread_segment);
                segment.setMinLines(2);
                fragment.threadSegmentsLayout.addView(segment, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                fragment.threadSegmentsLayout.setVisibility(View.VISIBLE);
                fragment.threadSegmentEdits.add(segment);
                segment.requestFocus();
                break;
            }
            default: {
                // The same three labels the composer shows for replyScope 0, 1 and 2.
                String[] scopes = {"Everyone can reply", "Accounts you follow", "Only mentioned accounts"};
                new AlertDialog.Builder(fragment.getActivity())
                        .setSingleChoiceItems(scopes, fragment.replyScope, (dialog, which) -> {
                            fragment.replyScope = which;
                            if (fragment.replyScopeLabel != null) {
                                fragment.replyScopeLabel.setText(scopes[which]);
                            }
                            dialog.dismiss();
                        })
                        .show();
                break;
            }
        }
    }
}
