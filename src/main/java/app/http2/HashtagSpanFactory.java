/*
 * Builds a spannable copy of a text in which every hashtag match carries its own clickable span.
 * The pattern is compiled once and shared by all calls.
 */
package app.http2;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.rentarex.FeedItemClickListener;

/**
 * Links the #hashtags of a text: each one is drawn in the given colour, without underline, and a
 * tap hands the tag (with its '#') to the listener.
 */
public final class HashtagSpanFactory {

    /**
     * Matches a '#' followed by one or more letters of any script, digits or underscores. A lone
     * '#' matches nothing, and in "a#b" the "#b" still matches because no word boundary is
     * required.
     */
    private static final Pattern HASHTAG = Pattern.compile("#[\\p{L}0-9_]+");

    public HashtagSpanFactory() {
    }

    public SpannableString buildSpannable(String text, final FeedItemClickListener listener, String color) {
        SpannableString spannable = new SpannableString(text);
        // The colour is parsed once per call, before matching; a string that Color.parseColor
        // can't read throws before any span is set.
        final int tagColor = Color.parseColor(color);
        Matcher matcher = HASHTAG.matcher(text);
        while (matcher.find()) {
            final String tag = matcher.group();
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.onHashtagClick(tag);
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    paint.setColor(tagColor);
                    paint.setUnderlineText(false);
                }
            }, matcher.start(), matcher.end(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
