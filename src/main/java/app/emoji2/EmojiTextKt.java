/*
 * Renders text so that emoji sequences appear as images. EmojiText splits the text into emoji
 * ranges with splitEmojis, then draws plain Text when there are none, or Text whose emojis are
 * inline placeholders keyed "emoji:" plus the emoji. EmojiFieldOverlay takes an existing text
 * layout and draws one emoji image box over each emoji's bounding box. Both store their derived
 * values (ranges, strings, maps, offset lambdas) in composer slots, so these are rebuilt only when
 * their inputs change. Each restart group is closed on every exit path and registers a lambda that
 * lets Compose call the function again with the same arguments.
 */
package app.emoji2;

import util.ComposeHelpers;

import collections.CharUtils;
import collections.CollectionUtils;

import androidx.compose.animation.LayoutOutlines;
import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.foundation.layout.OffsetKt;
import androidx.compose.foundation.text.InlineTextContent;
import androidx.compose.foundation.text.InlineTextContentKt;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Applier;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.SkippableUpdater;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.layout.LayoutKt;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.platform.CompositionLocalsKt;
import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.Placeholder;
import androidx.compose.ui.text.PlaceholderVerticalAlign;
import androidx.compose.ui.text.TextLayoutResult;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.style.TextOverflow;
import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.TextUnit;
import androidx.compose.ui.unit.TextUnitKt;

import support.KotlinSupport;
import support.RangeSupport;

import result.Failure;

import ranges.MatchRange;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class EmojiTextKt {

    public static final void EmojiFieldOverlay(
        final String text,
        final TextLayoutResult textLayoutResult,
        Composer composer,
        final int i
    ) {
        KotlinSupport.checkNotNullParameter(
            text, "text");
        // Opens the restart group that lets Compose recompose this function on its own; every exit
        // path below must close it with endRestartGroup.
        Composer restartComposer = composer.startRestartGroup(
            1052505093
        );
        // Each parameter has a 3-bit slot in dirty: text uses mask 14 (4 if changed, 2 if not) and
        // the layout uses mask 112 (32 or 16). A slot the caller already filled is not checked
        // again.
        int dirty = i;
        if ((i & 14) == 0) {
            dirty |= restartComposer.changed(text) ? 4 : 2;
        }
        if ((i & 112) == 0) {
            dirty |= restartComposer.changed(
                textLayoutResult
            ) ? 32 : 16;
        }
        // Mask 91 keeps bits 0, 1, 3, 4 and 6. The result is 18 (2 + 16) only when both parameters
        // are unchanged, and even then the body is skipped only if the composer allows skipping.
        if ((dirty & 91) == 18 && restartComposer.getSkipping()) {
            restartComposer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                    1052505093,
                    dirty,
                    -1,
                    "ir.tallarel.network.compose.emoji.EmojiFieldOverlay (EmojiText.kt:102)"
                );
            }
            // A one-element array is remembered instead of the layout itself, so that writing into
            // it keeps the last matching layout across recompositions without a state update.
            restartComposer.startReplaceableGroup(
                -1158789170
            );
            Object rememberedResults = restartComposer.rememberedValue();
            Composer.Companion companion = Composer.Companion;
            if (rememberedResults == companion.getEmpty()) {
                rememberedResults = new TextLayoutResult[1];
                restartComposer.updateRememberedValue(
                    rememberedResults
                );
            }
            final TextLayoutResult[] lastResults = (TextLayoutResult[]) rememberedResults;
            restartComposer.endReplaceableGroup();
            // Falls back to the last layout whose text matched
            final TextLayoutResult layoutResult = textLayoutResult != null && KotlinSupport.areEqual(
                textLayoutResult.getLayoutInput().getText().getText(), text
            ) ? (lastResults[0] = textLayoutResult) : lastResults[0];
            // Stays null until a layout whose text equals the given text has been seen, for
            // example on first composition when the layout is still pending. Nothing is drawn
            // then.
            if (layoutResult == null) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
                // A non-null scope gets a restart lambda. The last constructor argument differs on
                // each of the three exit paths (2 here, 0 and 1 below).
                final ScopeUpdateScope noLayoutScope = restartComposer.endRestartGroup();
                if (noLayoutScope != null) {
                    noLayoutScope.updateScope(
                        new TextLayoutLambda(text, textLayoutResult, i, 2)
                    );
                    return;
                }
                return;
            }
            // Ranges and bounding boxes must come from the same string, so the laid-out text is
            // used, not the parameter. A fallback layout may hold older text.
            String layoutText = layoutResult.getLayoutInput().getText().getText();
            restartComposer.startReplaceableGroup(
                -1158788912
            );
            // The split runs again only when the laid-out text changes; otherwise the remembered
            // range list is reused.
            boolean textChanged = restartComposer.changed(
                layoutText
            );
            Object emojiRanges = restartComposer.rememberedValue();
            if (textChanged || emojiRanges == companion.getEmpty()) {
                emojiRanges = EmojiTextKt.splitEmojis(layoutText);
                restartComposer.updateRememberedValue(
                    emojiRanges
                );
            }
            final List list = (List) emojiRanges;
            restartComposer.endReplaceableGroup();
            // With no emoji ranges there is nothing to overlay, so the group is closed early.
            if (list.isEmpty()) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
                final ScopeUpdateScope noEmojiScope = restartComposer.endRestartGroup();
                if (noEmojiScope != null) {
                    noEmojiScope.updateScope(
                        new TextLayoutLambda(text, textLayoutResult, i, 0)
                    );
                    return;
                }
                return;
            }
            // Density converts the pixel size of each box into the dp size the emoji image
            // expects.
            final Density density = (Density) restartComposer.consume(
                CompositionLocalsKt.getLocalDensity()
            );
            // Counts how often each emoji string has appeared so far. Each repeat then gets its
            // own group key, for example "😀a😀" gives keys (😀, 0) and (😀, 1).
            final HashMap map = new HashMap();
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                final MatchRange matchRange = (MatchRange) iterator.next();
                // Range ends are inclusive, which is why the substring ends at end + 1; a range
                // running past the laid-out text is skipped.
                if (matchRange.end < layoutText.length()) {
                    int start = matchRange.start;
                    String emoji = layoutText.substring(
                        start, matchRange.end + 1
                    );
                    KotlinSupport.checkNotNullExpressionValue(
                        emoji, "substring(...)"
                    );
                    Integer num = (Integer) map.get(
                        emoji
                    );
                    if (num == null) {
                        num = 0;
                    }
                    // The count is advanced before the bounding-box lookups, so an emoji skipped
                    // below still consumes its occurrence number and later keys do not shift.
                    int occurrence = num.intValue();
                    map.put(
                        emoji,
                        Integer.valueOf(occurrence + 1)
                    );
                    Object startBox;
                    // getBoundingBox may throw for an offset the layout cannot resolve. The
                    // throwable is wrapped as a Failure and then turned into null, so that emoji
                    // is skipped instead of failing composition.
                    try {
                        startBox = layoutResult.getBoundingBox(
                            start
                        );
                    } catch (Throwable throwable) {
                        startBox = KotlinSupport.createFailure(throwable);
                    }
                    if (startBox instanceof Failure) {
                        startBox = null;
                    }
                    Rect rect = (Rect) startBox;
                    // Without a box for the first character the emoji is left undrawn.
                    if (rect == null) {
                        continue;
                    } else {
                        Object endBox;
                        // The last character's box is looked up too, because a multi-character
                        // emoji can span more than one glyph box; if it fails, the start box is
                        // used alone.
                        try {
                            endBox = layoutResult.getBoundingBox(
                                matchRange.end
                            );
                        } catch (Throwable throwable) {
                            endBox = KotlinSupport.createFailure(throwable);
                        }
                        if (endBox instanceof Failure) {
                            endBox = null;
                        }
                        Rect rect2 = (Rect) endBox;
                        if (rect2 == null) {
                            rect2 = rect;
                        }
                        // The union of the two boxes gives the area the whole emoji takes up in
                        // the layout.
                        final float left = Math.min(
                            rect.getLeft(), rect2.getLeft()
                        );
                        final float right = Math.max(
                            rect.getRight(), rect2.getRight()
                        );
                        final float top = Math.min(
                            rect.getTop(), rect2.getTop()
                        );
                        final float bottom = Math.max(
                            rect.getBottom(), rect2.getBottom()
                        );
                        // The square side is the smaller box dimension, floored at 1 px, then
                        // enlarged by 5%. For a 40 × 48 box this gives side 40 and size 42,
                        // centred at the box midpoint.
                        final float minSide = Math.min(
                            right - left, bottom - top
                        );
                        final float side = minSide < 1.0f ? 1.0f : minSide;
                        final float size = side * 1.05f;
                        final float centerX = (left + right) / 2.0f;
                        final float centerY = (top + bottom) / 2.0f;
                        // The movable group keyed by (emoji, occurrence) lets Compose keep each
                        // image's node and state when emojis shift in the text, instead of
                        // matching them by position.
                        restartComposer.startMovableGroup(
                            245349945,
                            restartComposer.joinKey(emoji, occurrence)
                        );
                        Modifier.Companion companion2 = Modifier.Companion;
                        restartComposer.startReplaceableGroup(
                            1009100118
                        );
                        // The non-short-circuit | makes all three changed() calls run every time,
                        // so the composer reads the same number of slots on each recomposition.
                        boolean offsetChanged = restartComposer.changed(
                            centerX
                        ) | restartComposer.changed(
                            size
                        ) | restartComposer.changed(
                            centerY
                        );
                        Object rememberedOffset = restartComposer.rememberedValue();
                        if (offsetChanged || rememberedOffset == Composer.Companion.getEmpty()) {
                            // A new offset lambda is built only when the centre or size changes;
                            // otherwise the remembered one is reused, and the offset modifier
                            // evaluates it at placement time.
                            rememberedOffset = new CenteredOffsetLambda(centerX, size, centerY);
                            restartComposer.updateRememberedValue(
                                rememberedOffset
                            );
                        }
                        Function1 function1 = (Function1) rememberedOffset;
                        restartComposer.endReplaceableGroup();
                        Modifier modifierOffset = OffsetKt.offset(
                            companion2, function1
                        );
                        // What follows is a Box layout written out in full: measure policy, node
                        // creation or reuse, locals, key hash, modifier, then content. The groups
                        // opened here are closed in reverse order at the end of the block.
                        restartComposer.startReplaceableGroup(
                            733328855
                        );
                        MeasurePolicy measurePolicy = LayoutOutlines.rememberBoxPolicy(
                            Alignment.Companion, false, restartComposer, 0, -1323940314
                        );
                        int currentCompositeKeyHash = ComposablesKt.getCurrentCompositeKeyHash(
                            restartComposer, 0
                        );
                        CompositionLocalMap currentCompositionLocalMap = restartComposer.getCurrentCompositionLocalMap();
                        ComposeUiNode.Companion companion3 = ComposeUiNode.Companion;
                        Function0 constructor = companion3.getConstructor();
                        Function3 materializer = LayoutKt.modifierMaterializerOf(
                            modifierOffset
                        );
                        // A layout node can only be emitted into a composition whose applier
                        // accepts UI nodes.
                        if (!(restartComposer.getApplier() instanceof Applier)) {
                            ComposablesKt.invalidApplier();
                        }
                        restartComposer.startReusableNode();
                        // On first insertion a new node is created from the constructor; on
                        // recomposition the node already in the slot table is reused.
                        if (restartComposer.getInserting()) {
                            restartComposer.createNode(
                                constructor
                            );
                        } else {
                            restartComposer.useNode();
                        }
                        Composer nodeComposer = Updater.constructor_impl(
                            restartComposer
                        );
                        Function2 setKeyHash = LayoutOutlines.setMeasurePolicyAndLocals(
                            companion3,
                            nodeComposer,
                            measurePolicy,
                            nodeComposer,
                            currentCompositionLocalMap
                        );
                        // The composite key hash is written only for a new node or when the stored
                        // hash differs from the current one.
                        if (nodeComposer.getInserting() || !KotlinSupport.areEqual(
                            nodeComposer.rememberedValue(),
                            currentCompositeKeyHash
                        )) {
                            LayoutOutlines.updateCompositeKeyHash(
                                currentCompositeKeyHash,
                                nodeComposer,
                                currentCompositeKeyHash,
                                setKeyHash
                            );
                        }
                        LayoutOutlines.materializeModifier(
                            0,
                            materializer,
                            SkippableUpdater.box_impl(
                                SkippableUpdater.constructor_impl(
                                    restartComposer
                                )
                            ),
                            restartComposer,
                            2058660585
                        );
                        BoxScopeInstance boxScopeInstance = BoxScopeInstance.INSTANCE;
                        // The image is drawn at the computed pixel size converted to dp, inside
                        // the box placed at the offset.
                        EmojiUtils.AppleEmojiImage(
                            emoji,
                            density.toDp_u2uoSUM(size),
                            null,
                            restartComposer,
                            0,
                            4
                        );
                        // The closings mirror the openings above: the replaceable group for
                        // content, the node, two more replaceable groups, then the movable group,
                        // so the slot table stays balanced.
                        restartComposer.endReplaceableGroup();
                        restartComposer.endNode();
                        restartComposer.endReplaceableGroup();
                        restartComposer.endReplaceableGroup();
                        restartComposer.endMovableGroup();
                    }
                }
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        // Normal and skipped paths both end here. A non-null scope gets the restart lambda with
        // last argument 1.
        final ScopeUpdateScope endScope = restartComposer.endRestartGroup();
        if (endScope != null) {
            endScope.updateScope(
                new TextLayoutLambda(text, textLayoutResult, i, 1)
            );
        }
    }

    public static final void EmojiText(
        final String text,
        final TextStyle textStyle,
        final long color,
        Modifier modifier,
        int maxLines,
        AnnotatedString annotatedString,
        final Composer composer,
        final int changed,
        final int defaults
    ) {
        // Both text and style must be non-null; the remaining object parameters may be defaulted.
        KotlinSupport.checkNotNullParameter(
            text, "text");
        KotlinSupport.checkNotNullParameter(
            textStyle, "style");
        Composer restartComposer = composer.startRestartGroup(
            -97257446
        );
        // Six parameters each own a 3-bit slot (masks 14, 112, 896, 7168, 57344, 458752). If a
        // parameter's bit in defaults is set, its slot gets a fixed value instead of a changed()
        // check.
        int dirty = changed;
        if ((defaults & 1) != 0) {
            dirty |= 6;
        } else if ((changed & 14) == 0) {
            dirty |= restartComposer.changed(
                text
            ) ? 4 : 2;
        }
        if ((defaults & 2) != 0) {
            dirty |= 48;
        } else if ((changed & 112) == 0) {
            dirty |= restartComposer.changed(
                textStyle
            ) ? 32 : 16;
        }
        if ((defaults & 4) != 0) {
            dirty |= 384;
        } else if ((changed & 896) == 0) {
            dirty |= restartComposer.changed(
                color
            ) ? 256 : 128;
        }
        int modifierDefault = defaults & 8;
        if (modifierDefault != 0) {
            dirty |= 3072;
        } else if ((changed & 7168) == 0) {
            dirty |= restartComposer.changed(
                modifier
            ) ? 2048 : 1024;
        }
        int maxLinesDefault = defaults & 16;
        if (maxLinesDefault != 0) {
            dirty |= 24576;
        } else if ((57344 & changed) == 0) {
            dirty |= restartComposer.changed(
                maxLines
            ) ? 16384 : 8192;
        }
        int prefixDefault = defaults & 32;
        if (prefixDefault != 0) {
            dirty |= 196608;
        } else if ((458752 & changed) == 0) {
            dirty |= restartComposer.changed(
                annotatedString
            ) ? 131072 : 65536;
        }
        // Mask 374491 compared with 74898 (2 + 16 + 128 + 1024 + 8192 + 65536) checks that all six
        // slots read unchanged; only then, and if the composer allows it, is the body skipped.
        if ((374491 & dirty) == 74898 && restartComposer.getSkipping()) {
            restartComposer.skipToGroupEnd();
        } else {
            // Defaults are applied only when the body runs: the bare Modifier, no line limit
            // (Integer.MAX_VALUE), and no prefix string.
            if (modifierDefault != 0) {
                modifier = Modifier.Companion;
            }
            if (maxLinesDefault != 0) {
                maxLines = Integer.MAX_VALUE;
            }
            if (prefixDefault != 0) {
                annotatedString = null;
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                    -97257446,
                    dirty,
                    -1,
                    "ir.tallarel.network.compose.emoji.EmojiText (EmojiText.kt:52)"
                );
            }
            restartComposer.startReplaceableGroup(
                -1643688041
            );
            // Reads text's change state from its slot (4 means changed), so the emoji split is
            // redone only when the text changes.
            boolean textChanged = (dirty & 14) == 4;
            Object emojiRanges = restartComposer.rememberedValue();
            if (textChanged || emojiRanges == Composer.Companion.getEmpty()) {
                emojiRanges = EmojiTextKt.splitEmojis(
                    text
                );
                restartComposer.updateRememberedValue(
                    emojiRanges
                );
            }
            List list = (List) emojiRanges;
            restartComposer.endReplaceableGroup();
            restartComposer.startReplaceableGroup(
                -1643688000
            );
            // With no emojis the prefix, if any, is joined with the plain text and drawn as
            // ordinary Text, with no inline content map.
            if (list.isEmpty()) {
                AnnotatedString annotatedStringPlus = annotatedString != null ? annotatedString.plus(
                    new AnnotatedString(text, null, null, 6, null)
                ) : new AnnotatedString(
                    text,
                    null,
                    null,
                    6,
                    null
                );
                // The flag words are remapped to Text's parameter order: modifier (bits 10 to 12,
                // shifted right by 6) and color (kept at 896) go into the first word, and maxLines
                // (shifted right by 3) and style (shifted left by 18) go into the second.
                TextKt.Text_IbK3jfQ(annotatedStringPlus, modifier, color, 0L, null, null, null, 0L, null, null, 0L, TextOverflow.Companion.getEllipsis_gIe3tQ8(), false, maxLines, 0, null, null, textStyle, restartComposer, dirty >> 6 & 112 | dirty & 896, dirty >> 3 & 7168 | 48 | dirty << 18 & 29360128, 120824);
                restartComposer.endReplaceableGroup();
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
                // The plain path must close its own replaceable group and restart group, because
                // it returns before the common ending below.
                ScopeUpdateScope plainTextScope = restartComposer.endRestartGroup();
                if (plainTextScope != null) {
                    plainTextScope.updateScope(
                        new StyledTextLambda(text, textStyle, color, modifier, maxLines, annotatedString, changed, defaults, 0)
                    );
                    return;
                }
                return;
            }
            // Closes the group opened for the plain path, which the emoji path leaves without
            // drawing anything in it.
            restartComposer.endReplaceableGroup();
            restartComposer.startReplaceableGroup(
                -1643687703
            );
            // The annotated string is rebuilt when the text changes or when the prefix slot reads
            // 131072 (changed).
            boolean contentChanged = textChanged | (458752 & dirty) == 131072;
            Object rememberedString = restartComposer.rememberedValue();
            if (contentChanged || rememberedString == Composer.Companion.getEmpty()) {
                AnnotatedString.Builder builder = new AnnotatedString.Builder(0, 1, null);
                if (annotatedString != null) {
                    builder.append(annotatedString);
                }
                // Plain text between emojis is appended as is, each emoji as inline content
                Iterator it = list.iterator();
                // iEnd is the index just past the last emoji handled, so each plain run is
                // text.substring(iEnd, start). For "hi😀!" this gives "hi", then the inline
                // "emoji:😀", then the tail "!".
                int iEnd = 0;
                while (it.hasNext()) {
                    MatchRange matchRange = (MatchRange) it.next();
                    int start = matchRange.start;
                    // Adjacent emojis leave start equal to iEnd, so no empty plain run is appended
                    // between them.
                    if (start > iEnd) {
                        String plainPart = text.substring(iEnd, start);
                        KotlinSupport.checkNotNullExpressionValue(
                            plainPart, "substring(...)"
                        );
                        builder.append(plainPart);
                    }
                    iEnd = matchRange.end + 1;
                    String emoji = text.substring(
                        matchRange.start, iEnd
                    );
                    KotlinSupport.checkNotNullExpressionValue(
                        emoji, "substring(...)"
                    );
                    // The id "emoji:" + emoji must match a key in the inline content map built
                    // below, and the emoji itself serves as the alternate text.
                    InlineTextContentKt.appendInlineContent(
                        builder,
                        "emoji:".concat(emoji),
                        emoji
                    );
                }
                // Text after the last emoji is appended so the visible string stays complete.
                if (iEnd < text.length()) {
                    String tail = text.substring(
                        iEnd
                    );
                    KotlinSupport.checkNotNullExpressionValue(
                        tail, "substring(...)"
                    );
                    builder.append(tail);
                }
                rememberedString = builder.toAnnotatedString();
                restartComposer.updateRememberedValue(
                    rememberedString
                );
            }
            AnnotatedString annotatedString2 = (AnnotatedString) rememberedString;
            restartComposer.endReplaceableGroup();
            long fontSize_XSAIIZE;
            // The placeholder size is based on the style's font size, or on 15 sp when the style
            // leaves it unspecified.
            if (!TextUnitKt.isUnspecified__R2X_6o(textStyle.getFontSize_XSAIIZE())) {
                fontSize_XSAIIZE = textStyle.getFontSize_XSAIIZE();
            } else {
                fontSize_XSAIIZE = TextUnitKt.getSp(15);
            }
            // The check rejects an unspecified unit before the arithmetic. The value is then
            // scaled by 1.15 with its unit kept, so 20 sp becomes 23 sp and the default 15 sp
            // becomes 17.25 sp.
            TextUnitKt.checkArithmetic__R2X_6o(fontSize_XSAIIZE);
            long packedValue = TextUnitKt.pack(
                TextUnit.getRawType_impl(fontSize_XSAIIZE), TextUnit.getValue_impl(fontSize_XSAIIZE) * 1.15f
            );
            restartComposer.startReplaceableGroup(
                -1643687117
            );
            // The non-short-circuit | keeps both changed() calls running, so the slot reads stay
            // the same on each pass.
            boolean inlineChanged = restartComposer.changed(
                annotatedString2
            ) | restartComposer.changed(
                packedValue
            );
            Object rememberedContent = restartComposer.rememberedValue();
            if (inlineChanged || rememberedContent == Composer.Companion.getEmpty()) {
                // Collects each emoji's string in range order; the capacity comes from the list
                // size, with 10 used when the size is not known.
                Iterator it2 = list.iterator();
                ArrayList arrayList = new ArrayList(
                    CharUtils.collectionSizeOrDefault(
                        (Iterable) list, 10
                    )
                );
                while (it2.hasNext()) {
                    MatchRange matchRange2 = (MatchRange) it2.next();
                    String emoji = text.substring(
                        matchRange2.start, matchRange2.end + 1
                    );
                    KotlinSupport.checkNotNullExpressionValue(
                        emoji, "substring(...)"
                    );
                    arrayList.add(
                        emoji
                    );
                }
                // Repeated emojis share one id, so only one inline content entry per distinct
                // emoji is needed.
                Iterable distinctEmojis = (Iterable) CollectionUtils.distinct(
                    arrayList
                );
                int mapCapacity = KotlinSupport.mapCapacity(
                    CharUtils.collectionSizeOrDefault(
                        distinctEmojis, 10
                    )
                );
                // The map never starts below 16 buckets, and insertion order follows the first
                // appearance of each emoji.
                LinkedHashMap linkedHashMap = new LinkedHashMap(
                    mapCapacity < 16 ? 16 : mapCapacity
                );
                for (Object emoji : distinctEmojis) {
                    // Each key repeats the id used when appending inline content. Its placeholder
                    // is square (width = height = the scaled font size) and centred on the text
                    // line.
                    linkedHashMap.put(
                        ComposeHelpers.concat("emoji:", (String) emoji),
                        new InlineTextContent(
                            new Placeholder(
                                packedValue, packedValue, PlaceholderVerticalAlign.Companion.getTextCenter_J6kI3mc(), null
                            ),
                            EmojiLambdas.composableLambda
                        )
                    );
                }
                rememberedContent = linkedHashMap;
                restartComposer.updateRememberedValue(
                    rememberedContent
                );
            }
            Map map = (Map) rememberedContent;
            restartComposer.endReplaceableGroup();
            // Unlike the plain path, this call passes the inline content map so that each
            // placeholder is filled with the shared emoji lambda.
            TextKt.Text_IbK3jfQ(annotatedString2, modifier, color, 0L, null, null, null, 0L, null, null, 0L, TextOverflow.Companion.getEllipsis_gIe3tQ8(), false, maxLines, 0, map, null, textStyle, restartComposer, dirty >> 6 & 112 | dirty & 896, dirty >> 3 & 7168 | 262192 | dirty << 18 & 29360128, 88056);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        // A non-null scope gets the restart lambda with last argument 1, covering both the drawn
        // and the skipped paths.
        ScopeUpdateScope endScope = restartComposer.endRestartGroup();
        if (endScope != null) {
            endScope.updateScope(
                new StyledTextLambda(text, textStyle, color, modifier, maxLines, annotatedString, changed, defaults, 1)
            );
        }
    }

    // Collects the ranges of the emoji sequences found in the text
    public static final ArrayList splitEmojis(
        final String text
    ) {
        KotlinSupport.checkNotNullParameter(
            text, "text");
        // An empty text returns an empty list without calling the emoji matcher.
        ArrayList arrayList = new ArrayList();
        int length = 0;
        while (true) {
            int i = length;
            if (i < text.length()) {
                // A result greater than i is taken as the exclusive end of an emoji starting at i,
                // and the range i until emojiEnd makes its end inclusive.
                int emojiEnd = EmojiUtils.getEmojiEnd(i, text);
                if (emojiEnd > i) {
                    arrayList.add(
                        RangeSupport.until(i, emojiEnd)
                    );
                    // Scanning continues right after the matched emoji, so ranges never overlap
                    // and come out in increasing order.
                    length = emojiEnd;
                } else {
                    // With no emoji at i, the scan moves one code point ahead (one or two chars)
                    // so it never lands inside a surrogate pair. For "a😀" this gives a skip at 0
                    // and then the range 1..2.
                    length = i + Character.charCount(
                        text.codePointAt(i)
                    );
                }
            } else {
                return arrayList;
            }
        }
    }
}
