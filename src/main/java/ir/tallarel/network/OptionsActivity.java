/*
 * Settings screen that binds many row layouts and three checkboxes from the layout. It puts "@"
 * plus the "username" intent extra in the toolbar subtitle. Each row, and the toolbar's navigation
 * icon, gets an OptionsClickListener with its own code, and each code from 0 to 22 is used exactly
 * once. The checkboxes start from the App singleton's allowComments, allowGalleryComments and
 * allowMessages flags, are mirrored in the three int state fields, and then get
 * ToggleSettingListener instances. This activity is passed to every listener, and the views and
 * state are public fields.
 */
package ir.tallarel.network;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ir.tallarel.network.app.App;

import app.ui.ToggleSettingListener;
import app.ui.OptionsClickListener;

public class OptionsActivity extends AppCompatActivity
{

    public LinearLayout notificationsLayout, syncLayout,profileLayout,privacyOptionLayout,downloadLayout,extraLayout,myPrivacyLayout,languageLayout,
            languagesLayout,languageSubLayout,myAccountLayout,sessionsLayout
            ;
    public RelativeLayout callUsLayout, privacyLayout, securityLayout, adsLayout,
            verifyLayout, versionLayout, exitLayout, contributeLayout,subListLayout,disableLayout,
            scoreLayout,scoreHistoryLayout,servicesLayout,blackListLayout,changePassLayout;
    public Toolbar toolbar;
    public TextView titleView,subtitleView,valueView;
    public CheckBox firstCheckBox, secondCheckBox,thirdCheckBox;
    /**
     * Each holds 1 or 0, matching its checkbox as loaded from the App flag in onCreate.
     */
    public int firstCheckState, secondCheckState,thirdCheckState;
    /**
     * Set to true around the programmatic setChecked calls in onCreate and back to false after
     * each one.
     */
    public boolean updatingChecks = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        getPreferences(MODE_PRIVATE);
        // Sets the theme before super.onCreate and setContentView, so the inflated views use it.
        super.setTheme(R.style.MyMaterialThemeBase);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_options);
        Boolean loading = false;
        if (savedInstanceState != null) {
            loading = savedInstanceState.getBoolean("loading");
        }
        toolbar = (Toolbar) findViewById(R.id.mytoolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);
        firstCheckBox=(CheckBox)findViewById(R.id.checkBox);
        secondCheckBox=(CheckBox)findViewById(R.id.checkBox2);
        thirdCheckBox=(CheckBox)findViewById(R.id.checkBox3);
        profileLayout = (LinearLayout) findViewById(R.id.profile);
        downloadLayout = (LinearLayout) findViewById(R.id.download);
        myPrivacyLayout = (LinearLayout) findViewById(R.id.myprv);
        privacyOptionLayout = (LinearLayout) findViewById(R.id.prv);
        syncLayout = (LinearLayout) findViewById(R.id.syc);
        languageLayout = (LinearLayout) findViewById(R.id.lang);
        myAccountLayout = (LinearLayout) findViewById(R.id.myacc);
        LinearLayout mySessionsLayout = (LinearLayout) findViewById(R.id.mysess);

        LinearLayout allLayout = (LinearLayout) findViewById(R.id.all);
        languageSubLayout=(LinearLayout) findViewById(R.id.langg);
        languagesLayout=(LinearLayout) findViewById(R.id.langs);
        sessionsLayout=(LinearLayout) findViewById(R.id.sess);



        toolbar.setTitle("تنظیمات");
        notificationsLayout = (LinearLayout) findViewById(R.id.notif);
        servicesLayout = (RelativeLayout) findViewById(R.id.services);
        exitLayout = (RelativeLayout) findViewById(R.id.exit);
        versionLayout = (RelativeLayout) findViewById(R.id.version);


        callUsLayout = (RelativeLayout) findViewById(R.id.callus);
        privacyLayout = (RelativeLayout) findViewById(R.id.privacy);
        securityLayout = (RelativeLayout) findViewById(R.id.security);
        verifyLayout = (RelativeLayout) findViewById(R.id.verify);
        adsLayout = (RelativeLayout) findViewById(R.id.ads);
        blackListLayout=(RelativeLayout) findViewById(R.id.black_list);
        changePassLayout=(RelativeLayout) findViewById(R.id.change_pass);

        disableLayout=(RelativeLayout) findViewById(R.id.disable);
        subListLayout=(RelativeLayout) findViewById(R.id.sublist);
        scoreLayout=(RelativeLayout) findViewById(R.id.scoree);
        scoreHistoryLayout=(RelativeLayout) findViewById(R.id.score_hist);
        contributeLayout = (RelativeLayout) findViewById(R.id.contribute);

        Intent myIntent = getIntent(); // gets the previously created intent
        // A missing extra gives null, and string concatenation then shows the subtitle as "@null".
        String username = myIntent.getStringExtra("username");

        toolbar.setSubtitle("@"+username);
        toolbar.setNavigationOnClickListener(new OptionsClickListener(this, 9));
        // Rows from the language and profile section use codes 17 to 22.
        languagesLayout.setOnClickListener(new OptionsClickListener(this, 17));
        profileLayout.setOnClickListener(new OptionsClickListener(this, 18));
        privacyOptionLayout.setOnClickListener(new OptionsClickListener(this, 19));
        syncLayout.setOnClickListener(new OptionsClickListener(this, 20));
        languageLayout.setOnClickListener(new OptionsClickListener(this, 21));
        downloadLayout.setOnClickListener(new OptionsClickListener(this, 22));

        // Set the saved states without triggering the change listeners
        updatingChecks = true;
        // Only the value 1 checks the box. For example, 0 or 2 both leave it unchecked, with state
        // 0.
        if(App.getInstance().allowComments==1)
        {
            firstCheckBox.setChecked(true);
            firstCheckState=1;
        }
        else
        {
            firstCheckBox.setChecked(false);
            firstCheckState=0;
        }
        updatingChecks = false;
        updatingChecks = true;
        if(App.getInstance().allowGalleryComments==1)
        {
            secondCheckBox.setChecked(true);
            secondCheckState=1;
        }
        else
        {
            secondCheckBox.setChecked(false);
            secondCheckState=0;
        }
        updatingChecks = false;
        updatingChecks = true;
        if(App.getInstance().allowMessages==1)
        {
            thirdCheckBox.setChecked(true);
            thirdCheckState=1;
        }
        else
        {
            thirdCheckBox.setChecked(false);
            thirdCheckState=0;
        }
        updatingChecks = false;

        // The listeners are attached only after the initial setChecked calls. Their codes do not
        // follow checkbox order: the first box uses 1, the second 2 and the third 0.
        firstCheckBox.setOnCheckedChangeListener(new ToggleSettingListener(this, 1));
        secondCheckBox.setOnCheckedChangeListener(new ToggleSettingListener(this, 2));
        thirdCheckBox.setOnCheckedChangeListener(new ToggleSettingListener(this, 0));

        // The remaining rows use 0 to 8 and 10 to 16. Code 9 belongs to the toolbar navigation
        // icon.
        exitLayout.setOnClickListener(new OptionsClickListener(this, 0));
        notificationsLayout.setOnClickListener(new OptionsClickListener(this, 1));
        privacyLayout.setOnClickListener(new OptionsClickListener(this, 2));
        securityLayout.setOnClickListener(new OptionsClickListener(this, 3));
        verifyLayout.setOnClickListener(new OptionsClickListener(this, 4));
        adsLayout.setOnClickListener(new OptionsClickListener(this, 5));
        callUsLayout.setOnClickListener(new OptionsClickListener(this, 6));
        versionLayout.setOnClickListener(new OptionsClickListener(this, 7));
        contributeLayout.setOnClickListener(new OptionsClickListener(this, 8));
        scoreLayout.setOnClickListener(new OptionsClickListener(this, 10));

        servicesLayout.setOnClickListener(new OptionsClickListener(this, 11));
        blackListLayout.setOnClickListener(new OptionsClickListener(this, 12));
        scoreHistoryLayout.setOnClickListener(new OptionsClickListener(this, 13));
        subListLayout.setOnClickListener(new OptionsClickListener(this, 14));
        disableLayout.setOnClickListener(new OptionsClickListener(this, 15));
        changePassLayout.setOnClickListener(new OptionsClickListener(this, 16));
    }

    @Override
    public final void onDestroy()
    {

        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The up item just closes this screen.
            case android.R.id.home:
                this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
