/*
 * Shows the premium screen and hands taps on its purchase button to a ClickHandler built with this
 * activity and the code 13.
 */
package ir.tallarel.network;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.sheet.ClickHandler;

public class premium extends AppCompatActivity {
    
    /**
     * Public and set only in onCreate, so it stays null until that runs.
     */
    public Button purchaseButton;
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls, which look up views in this inflated layout.
        setContentView(R.layout.activity_premium);
        
        purchaseButton = findViewById(R.id.button2);
        Button backButton = findViewById(R.id.button00);
        
        LinearLayout layout2 = findViewById(R.id.LinearLayout1);
        LinearLayout layout1 = findViewById(R.id.LinearLayout2);
        
        // Setup purchase button click listener
        purchaseButton.setOnClickListener(new ClickHandler(this, 13));
    }
}
