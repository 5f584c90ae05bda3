package ir.tallarel.network;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ir.tallarel.network.app.App;
import util.AccountHelper;

import java.util.HashMap;

import app.ui.ApiCallback;
import app.ui.CodeInputWatcher;
import app.ui.FormRequest;
import app.ui.ResendCodeFragment;

/**
 * OTP verification activity with 4-digit code input.
 */
public class verify extends AppCompatActivity {
    
    // UI Components
    public LinearLayout cardNumberLayout, cardCodeLayout;
    public Button sendCodeButton, resendButton;
    public EditText phoneNumberInput, codeInput1, codeInput2, codeInput3, codeInput4;
    public TextView resendLabel, countdownText;
    
    /**
     * Initializes activity and sets up OTP verification UI
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup returns null and
        // the listener setup throws.
        setContentView(R.layout.activity_verify);
        
        // Initialize UI components
        cardNumberLayout = findViewById(R.id.cardnumber);
        phoneNumberInput = findViewById(R.id.editTextNumber);
        cardCodeLayout = findViewById(R.id.cardcode);
        sendCodeButton = findViewById(R.id.button11);
        resendButton = findViewById(R.id.button12);
        
        // Initialize OTP input fields
        codeInput1 = findViewById(R.id.input1);
        codeInput2 = findViewById(R.id.input2);
        codeInput3 = findViewById(R.id.input3);
        codeInput4 = findViewById(R.id.input4);
        
        resendLabel = findViewById(R.id.textView66);
        countdownText = findViewById(R.id.textView67);
        
        // Make the field non-editable
        EditText phoneField = findViewById(R.id.cont);
        // With no key listener the field accepts no typed input while still showing its text.
        phoneField.setKeyListener(null);
        
        sendCodeButton.setOnClickListener(new ResendCodeFragment(this, 0));
        
        // Add text watchers to the OTP fields
        codeInput1.addTextChangedListener(new CodeInputWatcher(this, 0));
        // Each watcher gets its field's position, 0 to 3, matching the order of the four code
        // inputs.
        codeInput2.addTextChangedListener(new CodeInputWatcher(this, 1));
        codeInput3.addTextChangedListener(new CodeInputWatcher(this, 2));
        codeInput4.addTextChangedListener(new CodeInputWatcher(this, 3));
        
        // Set click listeners
        resendLabel.setOnClickListener(new ResendCodeFragment(this, 1));
        // One ResendCodeFragment class serves three views, and each instance gets its own int: 0,
        // 1 or 2.
        resendButton.setOnClickListener(new ResendCodeFragment(this, 2));
    }
    
    /**
     * Queues the request that sends the OTP code
     */
    public final void requestOtp() {
        String sendUrl = "https://network.example/api/v2/method/otp.send?method=send";
        
        FormRequest otpRequest = new FormRequest(this, sendUrl,
        new ApiCallback(this, 6), new ApiCallback(this, 9), 7);
        App.getInstance().addToRequestQueue(otpRequest);
    }

    /**
     * Once all four digits are typed, sends them with the number to otp.verify (the token and
     * phoneNumber of the signed-in account, as OtpVerificationFragment does); ApiCallback 10 takes
     * the answer.
     */
    public final void checkCode() {
        String code = codeInput1.getText().toString() + codeInput2.getText() + codeInput3.getText() + codeInput4.getText();
        if (code.length() != 4) return;
        HashMap<String, String> params = new HashMap<>();
        params.put("clientId", "1");
        params.put("accessToken", AccountHelper.putAccountId(App.getInstance().accountId, params, "accountId").accessToken);
        params.put("token", code);
        params.put("phoneNumber", "0" + phoneNumberInput.getText());
        App.getInstance().addToRequestQueue(new FormRequest("https://network.example/api/v2/method/otp.verify", params,
                new ApiCallback(this, 10), new ApiCallback(this, 9)));
    }
}
