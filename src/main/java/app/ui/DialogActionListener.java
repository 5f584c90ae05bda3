package app.ui;

import android.content.DialogInterface;
import android.content.Intent;

import ir.tallarel.network.TallarelComposeActivity;
import ir.tallarel.network.app.App;

import java.util.Map;

/**
 * Click listener shared by several dialogs; the kind selects the action taken
 * for the clicked button or list entry.
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {

	public final Object owner;
	public final int kind;

	public DialogActionListener(Object owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only kind 2 reads owner, and it must then be a LanguagePickerListener. Other kinds
		// ignore owner.
		switch (kind) {
			case 0:
				// The disabled flag is saved before the dialog closes, so it persists.
				App.getInstance().settings.enabled = Boolean.FALSE;
				App.getInstance().saveData();
				dialog.dismiss();
				break;
			case 1:
				dialog.cancel();
				break;
			case 2:
				// which indexes the languages list, so the dialog entries must be in the same
				// order. An out-of-range index throws.
				App.getInstance().languageId = App.getInstance().languages.get(which).get("lang_id");
				App.getInstance().saveLanguage();
				App.getInstance().setLocale(App.getInstance().getLanguage());
				LanguagePickerListener inst = (LanguagePickerListener) owner;
				Intent intent = new Intent(inst.fragment.getActivity(),
													TallarelComposeActivity.class);
				// restart the app in a new task with the chosen language
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
									Intent.FLAG_ACTIVITY_NEW_TASK);
				inst.fragment.startActivity(intent);
				break;
			default:
				dialog.cancel();
				break;
		}
	}
}
