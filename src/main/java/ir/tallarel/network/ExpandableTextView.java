/*
 * A TextView that shows a shortened copy of its text, ending in ".....", while collapsed, and the
 * full text otherwise. setText and setTrimLength both rebuild the short copy and then redisplay
 * through applyText. The trim length comes from the first styled attribute, with a default of 140,
 * and clicks go to a ClickHandler bound to this view.
 */
package ir.tallarel.network;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import app.sheet.ClickHandler;

import app.ui.AttrIds;

public class ExpandableTextView extends TextView {

    public CharSequence originalText;
    public CharSequence trimmedText;
    public boolean collapsed = true;
    public int trimLength;
    public BufferType bufferType;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, AttrIds.extraAttrs);
        // This uses index 0 of AttrIds.extraAttrs and falls back to 140 when the attribute is
        // absent; setTrimLength then rebuilds trimmedText from whatever text is already set.
        setTrimLength(array.getInt(0, 140));

        array.recycle();
        setOnClickListener(new ClickHandler(this, 7));
    }

    private CharSequence getDisplayableText() {
        CharSequence charSequence;
        if (collapsed) {
            charSequence = trimmedText;
        } else {
            charSequence = originalText;
        }
        return charSequence;
    }

    public final CharSequence buildTrimmedText() {
        // For example, with trimLength 140 and a 200-character text, this keeps indices 0 to 140
        // (141 characters) and appends "....."; a null text, or one of 140 characters or fewer, is
        // returned unchanged.
        return originalText != null && originalText.length() > trimLength ?
                new SpannableStringBuilder(originalText, 0, trimLength + 1).append(".....") : originalText;
    }

    public final void applyText() {
        // This calls super.setText directly so the override below does not replace originalText
        // with the displayed, possibly shortened, copy.
        super.setText(getDisplayableText(), bufferType);
    }

    public CharSequence getOriginalText() {
        return originalText;
    }

    public int getTrimLength() {
        return trimLength;
    }

    @Override
    public final void setText(CharSequence text, BufferType type) {
        // The full text must be stored first because buildTrimmedText reads originalText; the
        // buffer type is kept so later applyText calls reuse it.
        originalText = text;
        trimmedText = buildTrimmedText();
        bufferType = type;
        applyText();
    }

    public void setTrimLength(int trimLength) {
        this.trimLength = trimLength;
        trimmedText = buildTrimmedText();
        applyText();
    }
}
