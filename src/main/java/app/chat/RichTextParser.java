/*
 * Turns chat text with inline markers for five formats into plain text plus format ranges.
 * parseRichText scans the source once, removing recognized marker pairs and recording where each
 * pair's content lands, and then mergeSpans normalizes those ranges into sorted runs per format.
 * stripMarkup keeps only the text, isFormatted tests a selection against the runs, and toSpanStyle
 * maps a format to the style that SpanHighlightTransformation draws.
 */
package app.chat;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.text.StringsKt;

import androidx.compose.ui.text.SpanStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class RichTextParser {
    /**
     * At each position the markers are tried in this order, so when two markers match at one
     * position the earlier one wins.
     */
    public static final List formats = CollectionsKt.listOf(new RichFormat[]{RichFormat.Bold, RichFormat.Italic, RichFormat.Underline, RichFormat.Strike, RichFormat.Mono});

    /**
     * range packs the selection start in its high 32 bits and the end in its low 32 bits, and a
     * reversed selection is normalized with min and max. For example, start 3 and end 7 gives true
     * for a Bold span [2,10). It gives false for [2,5) plus [5,10), because a single span must
     * cover the selection alone.
     */
    public static boolean isFormatted(List spans, long range, RichFormat fmt) {
        Intrinsics.checkNotNullParameter(spans, "spans");
        Intrinsics.checkNotNullParameter(fmt, "fmt");
        int start = (int) (range >> 32);
        int end = (int) range;
        if (start == end) {
            return false;
        }
        int min = Math.min(start, end);
        int max = Math.max(start, end);
        for (Object span : (Iterable) spans) {
            FmtSpan fmtSpan = (FmtSpan) span;
            if (fmtSpan.fmt == fmt && fmtSpan.start <= min && fmtSpan.end >= max) {
                return true;
            }
        }
        return false;
    }

    public static List mergeSpans(ArrayList list) {
        ArrayList arrayList = new ArrayList();
        // group spans by format, keeping the order in which formats first appear
        LinkedHashMap groupBy = new LinkedHashMap();
        for (Object span : list) {
            RichFormat fmt = ((FmtSpan) span).fmt;
            Object group = groupBy.get(fmt);
            if (group == null) {
                group = new ArrayList();
                groupBy.put(fmt, group);
            }
            ((List) group).add(span);
        }
        for (Object entryObject : groupBy.entrySet()) {
            Map.Entry entry = (Map.Entry) entryObject;
            RichFormat key = (RichFormat) entry.getKey();
            ArrayList list2 = new ArrayList();
            for (Object next : (List) entry.getValue()) {
                FmtSpan fmtSpan = (FmtSpan) next;
                int i = fmtSpan.end;
                int i2 = fmtSpan.start;
                if (i > i2) {
                    list2.add(next);
                }
            }
            // join overlapping or touching spans of the same format
            FmtSpan fmtSpan2 = null;
            // Sorting by start lets one pass build the runs: a span whose start is at or before
            // the current run's end extends that run. Bold [0,3), [3,5) and [8,9) become [0,5) and
            // [8,9).
            for (Object sorted : CollectionsKt.sortedWith(list2, (a, b) -> Integer.compare(((FmtSpan) a).start, ((FmtSpan) b).start))) {
                FmtSpan fmtSpan3 = (FmtSpan) sorted;
                if (fmtSpan2 != null) {
                    int i3 = fmtSpan3.start;
                    int i4 = fmtSpan2.end;
                    if (i3 <= i4) {
                        // Taking the max keeps a nested span from shortening the run, so [0,10)
                        // followed by [2,4) stays [0,10).
                        fmtSpan2 = FmtSpan.copy(fmtSpan2, 0, Math.max(i4, fmtSpan3.end), 5);
                        continue;
                    }
                }
                if (fmtSpan2 != null) {
                    arrayList.add(fmtSpan2);
                }
                fmtSpan2 = new FmtSpan(fmtSpan3.start, fmtSpan3.end, key);
            }
            if (fmtSpan2 != null) {
                arrayList.add(fmtSpan2);
            }
        }
        // The final order is by start, then by end, across all formats, whatever order the groups
        // were built in.
        Function1[] selectors = {(Function1<FmtSpan, Integer>) span -> span.start, (Function1<FmtSpan, Integer>) span -> span.end};
        return CollectionsKt.sortedWith(arrayList, ComparisonsKt.compareBy(selectors));
    }

    public static RichParsed parseRichText(String str) {
        char charAt;
        Intrinsics.checkNotNullParameter(str, "src");
        List list = formats;
        boolean hasMarker = false;
        for (Object format : (Iterable) list) {
            if (StringsKt.contains(str, ((RichFormat) format).marker, false)) {
                hasMarker = true;
                break;
            }
        }
        if (!hasMarker) {
            // Text without any marker comes back as the same string with no spans.
            return new RichParsed(str, CollectionsKt.emptyList());
        }
        StringBuilder sb = new StringBuilder(str.length());
        ArrayList arrayList = new ArrayList();
        HashMap hashMap = new HashMap();
        int i = 0;
        while (i < str.length()) {
            // inside an open Mono span only the Mono marker is recognized
            boolean containsKey = hashMap.containsKey(RichFormat.Mono);
            RichFormat richFormat = null;
            Iterator it = list.iterator();
            while (it.hasNext()) {
                RichFormat next = (RichFormat) it.next();
                if ((containsKey && next != RichFormat.Mono) || !StringsKt.startsWith(str, next.marker, i, false)) {
                    continue;
                }
                if (hashMap.containsKey(next)) {
                    richFormat = next;
                    break;
                }
                // an opening marker counts only if a closing one follows with content in between
                String str2 = next.marker;
                // indexOf searches from just past this marker and must find the next occurrence
                // strictly later, so at least one character lies between the two markers. With a
                // one-character marker M, 'aMbcMd' opens at i=1 because M reappears at 4, which is
                // greater than 2.
                if (StringsKt.indexOf(str, str2, str2.length() + i, false) > str2.length() + i) {
                    richFormat = next;
                    break;
                }
            }
            if (richFormat == null) {
                // Characters that match no usable marker, including markers that cannot open, are
                // copied unchanged.
                charAt = str.charAt(i);
                sb.append(charAt);
                i++;
            } else {
                Integer num = (Integer) hashMap.remove(richFormat);
                if (num != null) {
                    int intValue = num.intValue();
                    int length = sb.length();
                    // A closing that adds no output characters records no span. Continuing
                    // 'aMbcMd': M opens at output offset 1 and closes when the output is 'abc',
                    // which gives span [1,3) over the text 'abcd'.
                    if (length > intValue) {
                        arrayList.add(new FmtSpan(intValue, length, richFormat));
                    }
                } else {
                    hashMap.put(richFormat, Integer.valueOf(sb.length()));
                }
                i = richFormat.marker.length() + i;
            }
        }
        String sb2 = sb.toString();
        Intrinsics.checkNotNullExpressionValue(sb2, "toString(...)");
        return new RichParsed(sb2, mergeSpans(arrayList));
    }

    public static String stripMarkup(String str) {
        Intrinsics.checkNotNullParameter(str, "src");
        return parseRichText(str).text;
    }

    public static SpanStyle toSpanStyle(RichFormat richFormat, long monoBackground) {
        Intrinsics.checkNotNullParameter(richFormat, "fmt");
        // Picks the style by the format's ordinal and passes monoBackground through unchanged.
        return RichSpanStyles.of(richFormat.ordinal(), monoBackground);
    }
}
