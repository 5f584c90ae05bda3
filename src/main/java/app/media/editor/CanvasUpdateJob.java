package app.media.editor;

import android.graphics.Bitmap;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.unit.IntSize;

import java.util.List;

import d8.Continuation;
import e8.CoroutineSingletons;
import f8.SuspendLambda;
import h6.c0_2;
import l8.Function2;
import w8.CoroutineScope;
import z7.Unit;

/**
 * Sets up the initial crop once an image is available; the job runs once per launch and never
 * suspends.
 */
public final class CanvasUpdateJob extends SuspendLambda implements Function2 {
    public final MutableState bitmap;
    public final MutableState size;
    public final MutableState cropRect;
    public final MutableState rotation;
    public final MutableFloatState progress;
    public final MutableState texts;
    public final float density;
    public final MutableIntState colorIndex;
    public final MutableFloatState strength;

    public CanvasUpdateJob(MutableState becameReady, MutableState editCanvasSize, MutableState liveCrop, MutableState viewRotation, MutableFloatState playAspect, MutableState frameDraw, float frameHeightPx, MutableIntState animX, MutableFloatState animXDismiss, Continuation continuation) {
        super(2, continuation);
        this.bitmap = becameReady;
        this.size = editCanvasSize;
        this.cropRect = liveCrop;
        this.rotation = viewRotation;
        this.progress = playAspect;
        this.texts = frameDraw;
        this.density = frameHeightPx;
        this.colorIndex = animX;
        this.strength = animXDismiss;
    }

    public final Continuation create(Object obj, Continuation continuation) {
        return new CanvasUpdateJob(this.bitmap, this.size, this.cropRect, this.rotation, this.progress, this.texts, this.density, this.colorIndex, this.strength, continuation);
    }

    @Override
    public Object invoke(Object obj, Object continuation) {
        return ((CanvasUpdateJob) create((CoroutineScope) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        c0_2.Y0(obj);
        List list = MediaEditorScreenKt.colorPalette;
        // The crop is reset only when a bitmap is loaded, the image width is positive and the crop
        // rect is still Rect.Zero per c0_2.l. A crop that is already set is never overwritten, and
        // a zero width waits for a later run.
        if (((Bitmap) this.bitmap.getValue()) != null) {
            MutableState mutableState = this.size;
            if (IntSize.getWidth_impl(MediaEditorScreenKt.getImageSize(mutableState)) > 0 && c0_2.l((Rect) this.cropRect.getValue(), Rect.Companion.getZero())) {
                MediaEditorScreenKt.resetCrop(this.progress, this.texts, this.density, mutableState, this.colorIndex, this.bitmap, this.cropRect, this.strength, (Float) this.rotation.getValue());
            }
        }
        return Unit.INSTANCE;
    }
}
