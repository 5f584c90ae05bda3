/*
 * Turns plain text into a SpannableString whose hashtags and @mentions carry LinkSpan links built
 * with the given context. Two regex passes run over the same text: hashtags first with type 0,
 * then mentions with type 1.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class TagLinker {
    public static final int linkColorDark = Color.parseColor("#0084b4");
    public static final int linkColorLight = Color.parseColor("#1da1f2");

    public static SpannableString highlightTags(Context context, String input) {
        SpannableString source = new SpannableString(input);
        // A hashtag needs whitespace or the start of the text before #, so "a#b" is not linked;
        // the span covers the # and the word.
        Matcher hashtagMatcher = Pattern.compile("(?:\\s|$|^)(#(\\w+))").matcher(source);
        while (hashtagMatcher.find()) {
            int startIndex = hashtagMatcher.start(1);
            int endIndex = hashtagMatcher.end(2);
            source.setSpan(new LinkSpan(source, startIndex, endIndex, context, 0), startIndex, endIndex, 33);
        }
        // Mentions accept any character other than a letter, digit or underscore before @, so
        // "(@sam" links while "mail@host" does not.
        Matcher mentionMatcher = Pattern.compile("(?:\\s|^|[^\\p{L}0-9_])(@(\\w+))").matcher(source);
        while (mentionMatcher.find()) {
            int startIndex = mentionMatcher.start(1);
            int endIndex = mentionMatcher.end(2);
            source.setSpan(new LinkSpan(source, startIndex, endIndex, context, 1), startIndex, endIndex, 33);
        }
        return source;
    }
}
