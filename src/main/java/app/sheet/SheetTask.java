/*
 * Runs one deferred job chosen by its constructor: either calling v() on a BottomSheetBehavior
 * with a view and target state, or rotating a TexturePreview's view and then completing a
 * TaskCompletionSource.
 */
package app.sheet;

import android.graphics.Matrix;
import android.view.TextureView;
import android.view.View;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class SheetTask implements Runnable {
    public final int taskKind;
    public final Object target;
    public final Object data;
    public final int argument;

    public SheetTask(BottomSheetBehavior behavior, View view, int targetState) {
        taskKind = 0;
        target = behavior;
        data = view;
        argument = targetState;
    }

    public SheetTask(camera.TexturePreview preview, int degrees, TaskCompletionSource taskCompletionSource) {
        taskKind = 1;
        target = preview;
        argument = degrees;
        data = taskCompletionSource;
    }

    @Override
    public final void run() {
        int kind = taskKind;
        int value = argument;
        Object dataObject = data;
        Object targetObject = target;
        switch (kind) {
            // Kind 0 hands v() the stored view and state with false, where the drag release passes
            // true.
            case 0:
                ((BottomSheetBehavior) targetObject).v((View) dataObject, value, false);
                return;
            default:
                camera.TexturePreview preview = (camera.TexturePreview) targetObject;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) dataObject;
                // Only the rotation modulo 180 decides the scaling: 0 and 180 only rotate, while
                // 90, 270 or -90 leave a non-zero remainder and scale first.
                int remainder = value % 180;
                Matrix matrix = new Matrix();
                float width = preview.width;
                float centerX = width / 2.0f;
                float height = preview.height;
                float centerY = height / 2.0f;
                // a sideways rotation swaps the aspect ratio of the preview
                if (remainder != 0) {
                    float ratio = height / width;
                    // For a 400 by 300 preview, ratio is 0.75, so x is scaled by 0.75 and y by
                    // about 1.33 around (200, 150) before the 90-degree rotation.
                    matrix.postScale(ratio, 1.0f / ratio, centerX, centerY);
                }
                matrix.postRotate(value, centerX, centerY);
                ((TextureView) preview.view).setTransform(matrix);
                // The task completes with null only after setTransform, so anything waiting on it
                // runs once the new transform is in place.
                taskCompletionSource.setResult(null);
                return;
        }
    }
}
