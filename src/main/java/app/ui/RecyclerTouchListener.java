/*
 * Opens a user's profile when a row of a user list is tapped. Every intercepted event goes to a
 * GestureDetector built with LongPressGestureListener action 2, whose single-tap signal marks the
 * row under the finger. That row's adapter position picks the UserProfile from the owner
 * fragment's list, and the profile id is passed to ProfileActivity.
 */
package app.ui;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import ir.tallarel.network.ProfileActivity;

import model.UserProfile;

public final class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
    public final UserClickListener owner;
    public final GestureDetector detector;

    public RecyclerTouchListener(FragmentActivity activity, RecyclerView recyclerView, final UserClickListener owner) {
        this.owner = owner;
        this.detector = new GestureDetector(activity, new LongPressGestureListener(this, recyclerView, 2));
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        final View child = rv.findChildViewUnder(e.getX(), e.getY());
        // The detector sees only events that land on a row while owner is non-null, because it is
        // evaluated last.
        if (child != null && this.owner != null && this.detector.onTouchEvent(e)) {
            final int position = rv.getChildAdapterPosition(child);
            // NO_POSITION (-1) is returned for a row being removed or not yet bound; indexing the
            // list with it would throw.
            if (position == RecyclerView.NO_POSITION) {
                return false;
            }
            // The adapter position indexes owner.fragment.itemsList directly, so the adapter and that
            // list must hold the same order.
            final UserProfile user = (UserProfile) this.owner.fragment.itemsList.get(position);

            final Intent intent = new Intent(this.owner.fragment.getActivity(), ProfileActivity.class);
            intent.putExtra("profileId", user.id);

            this.owner.fragment.startActivity(intent);
        }

        // Returning false keeps scrolling and child clicks working.
        return false;
    }

    @Override
    public final void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
