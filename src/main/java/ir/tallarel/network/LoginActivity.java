package ir.tallarel.network;

import androidx.fragment.app.Fragment;

import ui.base.FragmentHostActivity;

/** Hosts LoginFragment (sign in with username and password). */
public class LoginActivity extends FragmentHostActivity {
    @Override
    protected int titleRes() {
        return R.string.action_login;
    }

    @Override
    protected Fragment newFragment() {
        return new LoginFragment();
    }
}
