/*
 * Makes part of a SpannableString clickable as a hashtag or a mention. A click opens
 * HashtagsActivity or ProfileActivity with the span's text. When drawn, the span gets a color that
 * depends on its kind and no underline.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import ir.tallarel.network.HashtagsActivity;
import ir.tallarel.network.ProfileActivity;

public final class LinkSpan extends ClickableSpan {
    // 0 for a hashtag, anything else for a mention
    public final int kind;
    public final SpannableString text;
    public final int start;
    public final int end;
    public final Context context;

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        Context context = this.context;
        SpannableString text = this.text;
        int end = this.end;
        int start = this.start;
        switch (kind) {
            case 0:
                {
                    // The span's first character is skipped and "#" is added back: for "see #cats"
                    // with start 4 and end 9, subSequence(5, 9) gives "cats" and the extra is
                    // "#cats".
                    start++;
                    String value = "#" + text.subSequence(start, end).toString();
                    Intent intent = new Intent(context, HashtagsActivity.class);
                    intent.putExtra("hashtag", value);
                    context.startActivity(intent);
                    return;
                }
            default:
                {
                    // Mentions drop their first character and send the rest as "key", so a span
                    // "@bob" sends "bob".
                    start++;
                    String value = text.subSequence(start, end).toString();
                    Intent intent = new Intent(context, ProfileActivity.class);
                    intent.putExtra("key", value);
                    context.startActivity(intent);
                    return;
                }
        }
    }

    @Override
    public final void updateDrawState(TextPaint paint) {
        // Hashtags use TagLinker.linkColorDark and mentions use TagLinker.linkColorLight.
        switch (kind) {
            case 0:
                paint.setColor(TagLinker.linkColorDark);
                paint.setUnderlineText(false);
                return;
            default:
                paint.setColor(TagLinker.linkColorLight);
                paint.setUnderlineText(false);
                return;
        }
    }

    public LinkSpan(SpannableString text, int start, int end, Context context, int kind) {
        super();
        this.kind = kind;
        this.text = text;
        this.start = start;
        this.end = end;
        this.context = context;
    }
}
