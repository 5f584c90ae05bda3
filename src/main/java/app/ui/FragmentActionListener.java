package app.ui;

import com.android.volley.Response;

import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import ir.tallarel.network.NewItemFragment;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

/**
 * Error listener for requests made by fragments; the kind selects how the
 * fragment reacts to the error.
 */
public final class FragmentActionListener implements ErrorListener {

	public final Fragment target;
	public final int kind;

	public FragmentActionListener(Fragment target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		// The kind fixes the type target must have: kinds 0 and 1 cast it to ItemStreamFragment,
		// and any other kind casts it to NewItemFragment. A mismatch throws ClassCastException.
		switch (kind) {
			case 0:
				// refresh the comment list of the item
				RecyclerView.Adapter adapter = ((ItemStreamFragment) target).commentAdapter;
				if (adapter != null)
					adapter.notifyDataSetChanged();
				break;
			case 1:
				// the reply could not be sent
				ItemStreamFragment inst = ((ItemStreamFragment)target);
				int mode = ItemStreamFragment.DEFAULT_MODE;
				// The toast needs a context, so it is skipped once the fragment is detached. The
				// send button is re-enabled in either case so the reply can be tried again.
				if (inst.getActivity() != null)
					Toast.makeText(inst.getActivity(),
							"\u0627\u0631\u0633\u0627\u0644 \u067e\u0627\u0633\u062e \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f",
							Toast.LENGTH_SHORT).show();
				if (inst.replySendButton != null)
					inst.replySendButton.setEnabled(true);
				break;
			default:
				NewItemFragment inst2 = ((NewItemFragment)target);
				int value = NewItemFragment.DEFAULT_VALUE;
				inst2.hideSuggestions();
				break;
		}
	}
}
