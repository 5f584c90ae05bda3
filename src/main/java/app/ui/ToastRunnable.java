/*
 * Shows a short toast in the owner fragment's activity, with the text chosen by an integer result
 * type.
 */
package app.ui;

import android.widget.Toast;

public final class ToastRunnable implements Runnable {
    public final int resultType;
    public final FragmentCallback owner;

    @Override
    public final void run() {
        // Result type 0 shows one message; any other value, negative ones included, shows the
        // other.
        switch (resultType) {

            case 0:
                Toast.makeText(owner.fragment.getActivity(), "آپلود ناموفق", Toast.LENGTH_SHORT).show();
                return;

            default:
                Toast.makeText(owner.fragment.getActivity(), "ذخیره شد", Toast.LENGTH_SHORT).show();

        }
    }

    public ToastRunnable(FragmentCallback owner, int resultType) {
        this.resultType = resultType;
        this.owner = owner;
    }
}
