/*
 * Coroutine body that seeds the crop once an image is available: when the bitmap state holds a
 * value, the measured image width is positive and the crop rectangle is still Rect.Zero, it calls
 * resetCrop with the shared Compose states. Each state is read once per run, so nothing happens
 * until the job is launched again after those conditions change. create rebuilds the job with the
 * same state references for each launch.
 */
package app.media.editor;

import android.graphics.Bitmap;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.geometry.Rect;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;

public final class CanvasUpdateJob extends SuspendLambda implements Function2<Object, Object, Object> {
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
        ResultKt.throwOnFailure(obj);
        List list = MediaEditorScreenKt.colorPalette;
        // A null bitmap means no image is loaded yet, so the crop is left alone.
        if (((Bitmap) this.bitmap.getValue()) != null) {
            // Both conditions must hold: a packed 1080 by 1920 size shifts down to 1080 and passes
            // while a zero width fails, and the Rect.Zero test leaves any crop that already
            // differs from zero unchanged.
            MutableState mutableState = this.size;
            // IntSize keeps the width in the upper 32 bits of its packed long.
            if ((int) (MediaEditorScreenKt.getImageSize(mutableState) >> 32) > 0 && Intrinsics.areEqual((Rect) this.cropRect.getValue(), Rect.Companion.getZero())) {
                // The rotation state's current value is passed as a boxed Float, and the states go
                // in the order resetCrop declares, which differs from the constructor's order.
                MediaEditorScreenKt.resetCrop(this.progress, this.texts, this.density, mutableState, this.colorIndex, this.bitmap, this.cropRect, this.strength, (Float) this.rotation.getValue());
            }
        }
        return Unit.INSTANCE;
    }
}
