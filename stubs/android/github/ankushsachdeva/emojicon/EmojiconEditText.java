// Stand-in for github.ankushsachdeva:emojicon, which the registry doesn't serve. Emoji are drawn
// by the system font here. Only the members the app's code uses.
package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/** An edit text for emoji that reports the back key pressed while the keyboard is up. */
public class EmojiconEditText extends AppCompatEditText {

    /** Told when back is pressed while this field has the input method. */
    public interface OnEditTextImeBackListener {
        void onImeBack(EmojiconEditText ctrl, String text);
    }

    private OnEditTextImeBackListener onImeBack;

    public EmojiconEditText(Context context) {
        super(context);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && onImeBack != null) {
            onImeBack.onImeBack(this, String.valueOf(getText()));
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnEditTextImeBackListener(OnEditTextImeBackListener listener) {
        onImeBack = listener;
    }
}
