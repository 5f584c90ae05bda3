package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import ir.tallarel.network.verify;

/**
 * Watches one of the verify screen's four one-digit code fields (index 0-3): a typed digit moves
 * the focus to the next field, a cleared field back to the previous one; the last digit sends the
 * code to be checked.
 */
public final class CodeInputWatcher implements TextWatcher {
    public final verify host;
    public final int index;

    public CodeInputWatcher(verify host, int index) {
        this.host = host;
        this.index = index;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        EditText[] inputs = {host.codeInput1, host.codeInput2, host.codeInput3, host.codeInput4};
        if (s.length() == 1 && index < inputs.length - 1) {
            inputs[index + 1].requestFocus();
        } else if (s.length() == 0 && index > 0) {
            inputs[index - 1].requestFocus();
        } else if (s.length() == 1) {
            host.checkCode();
        }
    }
}
