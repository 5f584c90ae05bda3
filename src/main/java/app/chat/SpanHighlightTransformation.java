/*
 * Display transformation for an edit field that draws format ranges and hides emoji sequences
 * without changing any character. filter keeps only the spans that fit the current text and turns
 * each into a style via RichTextParser.toSpanStyle. Because the constructor sets
 * highlightBackground to true, it also adds a transparent style over every emoji sequence that
 * graphemeEnd finds. The characters stay the same, so the identity offset mapping applies.
 */
package app.chat;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntRange;
import kotlin.ranges.IntProgression;

import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.SpanStyle;
import androidx.compose.ui.text.input.OffsetMapping;
import androidx.compose.ui.text.input.TransformedText;
import androidx.compose.ui.text.input.VisualTransformation;

import app.emoji2.EmojiUtilsKt;
import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class SpanHighlightTransformation implements VisualTransformation {
    public final List spans;
    public final boolean highlightBackground;
    /**
     * Passed to toSpanStyle as the Mono background for every span.
     */
    public final long highlightColor;

    public SpanHighlightTransformation(long j, List list) {
        this.spans = list;
        this.highlightBackground = true;
        this.highlightColor = j;
    }

    @Override
    public final TransformedText filter(AnnotatedString text) {
        List spans = this.spans;
        Intrinsics.checkNotNullParameter(spans, "$spans");
        Intrinsics.checkNotNullParameter(text, "t");
        // keep only non-empty spans that still fit into the current text
        ArrayList validSpans = new ArrayList<>();
        for (Object span : (Iterable) spans) {
            FmtSpan fmtSpan = (FmtSpan) span;
            // Spans that no longer fit are skipped rather than clipped. On a 5-character text,
            // [2,9) is dropped while [2,5) is kept.
            if (fmtSpan.end <= text.getText().length() && fmtSpan.start < fmtSpan.end) {
                validSpans.add(span);
            }
        }
        ArrayList formatRanges = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(validSpans, 10));
        for (Object span : validSpans) {
            FmtSpan fmtSpan = (FmtSpan) span;
            List formats = RichTextParser.formats;
            SpanStyle style = RichTextParser.toSpanStyle(fmtSpan.fmt, this.highlightColor);
            formatRanges.add(new AnnotatedString.Range(style, fmtSpan.start, fmtSpan.end));
        }
        Object hiddenRanges;
        if (this.highlightBackground) {
            String rawText = text.getText();
            Intrinsics.checkNotNullParameter(rawText, "text");
            // The emoji sequences of the text, each as a range (see graphemeEnd).
            ArrayList emojiRanges = new ArrayList<>();
            int pos = 0;
            while (pos < rawText.length()) {
                int emojiEnd = EmojiUtilsKt.graphemeEnd(pos, rawText);
                // graphemeEnd gives a position beyond pos only where an emoji sequence starts.
                // Otherwise the scan steps by one code point, which is one or two chars, so a
                // surrogate pair is never split.
                if (emojiEnd > pos) {
                    emojiRanges.add(RangesKt.until(pos, emojiEnd));
                    pos = emojiEnd;
                } else {
                    pos += Character.charCount(rawText.codePointAt(pos));
                }
            }
            ArrayList transparentRanges = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(emojiRanges, 10));
            hiddenRanges = transparentRanges;
            Iterator iterator = emojiRanges.iterator();
            while (iterator.hasNext()) {
                IntProgression range = (IntRange) iterator.next();
                SpanStyle style = RichSpanStyles.transparent();
                // IntRange is inclusive, so 3 until 5 ends at 4, and the +1 restores the exclusive
                // end 5.
                transparentRanges.add(new AnnotatedString.Range(style, range.getFirst(), range.getLast() + 1));
            }
        } else {
            hiddenRanges = CollectionsKt.emptyList();
        }
        String rawText = text.getText();
        List withExisting = CollectionsKt.plus((Collection) formatRanges, (Iterable) text.getSpanStyles());
        // The list runs in this order: transparent emoji ranges first, then format ranges, then
        // the field's own span styles.
        List allRanges = CollectionsKt.plus((Collection) hiddenRanges, (Iterable) withExisting);
        // The input's paragraph styles are not carried over.
        AnnotatedString styled = new AnnotatedString(rawText, allRanges, CollectionsKt.emptyList());
        OffsetMapping identity = OffsetMapping.Companion.getIdentity();
        return new TransformedText(styled, identity);
    }
}
