/*
 * Coroutine body that renders the edited image region into a new bitmap at a given scale and hands
 * it to the export routine. invoke builds a fresh job through create, which stores the scope, then
 * runs invokeSuspend once. The output size comes from the bounds times scale, the canvas is
 * transformed so the bounds' corner lands at the origin, drawEditedLayers paints the source and
 * overlays, and exportBitmap turns the pixels into the returned value. A throwable anywhere in
 * that sequence yields null rather than an exception.
 */
package app.media.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.Matrix;
import android.graphics.Typeface;

import androidx.compose.ui.geometry.Rect;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;

public final class BitmapRenderJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final float scale;
    public final Bitmap source;
    public final Matrix transform;
    public final Matrix previewTransform;
    public final ColorMatrix colorMatrix;
    public final List strokes;
    public final List texts;
    public final Typeface typeface;
    public final float textScale;
    public final Context context;
    public final int style;
    public final Rect bounds;
    public Object scope;

    public BitmapRenderJob(Rect rect, float scale, Bitmap source, Matrix transform, Matrix previewTransform, ColorMatrix colorMatrix, List strokes, List texts, Typeface typeface, float textScale, Context context, int style, Continuation continuation) {
        super(2, continuation);
        this.bounds = rect;
        this.scale = scale;
        this.source = source;
        this.transform = transform;
        this.previewTransform = previewTransform;
        this.colorMatrix = colorMatrix;
        this.strokes = strokes;
        this.texts = texts;
        this.typeface = typeface;
        this.textScale = textScale;
        this.context = context;
        this.style = style;
    }

    /**
     * Passes every captured argument to a new job bound to the given continuation and stores the
     * scope object; the bitmap, matrices and lists are shared by reference with the new job.
     */
    public final Continuation create(Object obj, Continuation continuation) {
        BitmapRenderJob bitmapRenderJob = new BitmapRenderJob(this.bounds, this.scale, this.source, this.transform, this.previewTransform, this.colorMatrix, this.strokes, this.texts, this.typeface, this.textScale, this.context, this.style, continuation);
        bitmapRenderJob.scope = obj;
        return bitmapRenderJob;
    }

    @Override
    public Object invoke(Object obj, Object continuation) {
        return ((BitmapRenderJob) create((CoroutineScope) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        Rect rect = this.bounds;
        float scale = this.scale;
        Bitmap source = this.source;
        Matrix transform = this.transform;
        Matrix previewTransform = this.previewTransform;
        ColorMatrix colorMatrix = this.colorMatrix;
        List strokes = this.strokes;
        List texts = this.texts;
        Typeface typeface = this.typeface;
        float textScale = this.textScale;
        Context context = this.context;
        int style = this.style;
        Object result;
        try {
            // Output size is the bounds size times scale, rounded, with a floor of 1 so
            // createBitmap never gets less than 1: a 1080 by 1350 rect at scale 0.5 gives 540 by
            // 675, while a 1-pixel-wide rect at 0.4 rounds to 0 and is raised to 1.
            int width = MathKt.roundToInt(rect.getWidth() * scale);
            if (width < 1) {
                width = 1;
            }
            int height = MathKt.roundToInt(rect.getHeight() * scale);
            if (height < 1) {
                height = 1;
            }
            Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Intrinsics.checkNotNullExpressionValue(output, "createBitmap(...)");
            Canvas canvas = new Canvas(output);
            // Fills the whole bitmap with one colour before any layer is drawn, so areas the
            // layers do not cover show that colour instead of the bitmap's initial pixels.
            canvas.drawColor(-16777216);
            // Scale is applied before the translate, so the translate works in unscaled bounds
            // units: with left 100, top 50 and scale 0.5, a point at (300, 250) moves to (200,
            // 200) and then lands at (100, 100) in the output.
            canvas.scale(scale, scale);
            canvas.translate(-rect.getLeft(), -rect.getTop());
            // A null typeface throws here and, like any other failure in this block, ends as a
            // null result.
            Intrinsics.checkNotNull(typeface);
            MediaEditorScreenKt.drawEditedLayers(canvas, source, transform, previewTransform, colorMatrix, strokes, null, texts, typeface, rect, textScale, true);
            // exportBitmap has to be finished with the pixels before the bitmap is recycled on the
            // next line; its return value is what the job yields.
            result = MediaEditorScreenKt.exportBitmap(context, output, style);
            output.recycle();
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        // Failure reaches the caller only as null, so the throwable itself is dropped.
        if (result instanceof kotlin.Result.Failure) {
            return null;
        }
        return result;
    }
}
