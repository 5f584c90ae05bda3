/*
 * Shows the account balance held by App as plain text under a toolbar titled with the balance
 * label, and closes on the up arrow.
 */
package app.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import ir.tallarel.network.R;
import ir.tallarel.network.app.App;
import ui.base.BaseActivity;

/** The account's balance (score), from the options screen's score row and the settings' balance row. */
public class ProfileActivity2 extends BaseActivity {
    /**
     * The balance is read once here, so a change while the screen is open doesn't show.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.pref_settings_balance);
        ((TextView) findViewById(R.id.balanceValue)).setText(Integer.toString(App.getInstance().balance));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow only finishes this screen, returning to the one that opened it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
