package app.ui;

/**
 * Ties a RecyclerTouchListener to the people list it serves: a tapped row opens the profile at
 * that position of the fragment's list.
 */
public final class UserClickListener {
    public final FriendsFragment fragment;

    public UserClickListener(FriendsFragment fragment) {
        this.fragment = fragment;
    }
}
