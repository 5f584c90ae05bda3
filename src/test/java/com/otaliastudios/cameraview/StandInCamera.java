package com.otaliastudios.cameraview;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the camera device, which Robolectric does not have: a take "records" [clip] (made by the test)
 * into the take's file and reports through CameraView's own callbacks, in the order the engine does.
 */
@Implements(CameraView.class)
public class StandInCamera extends ShadowViewGroup {
    /** What the camera films: copied to the file of each take. */
    public static File clip;

    @RealObject
    private CameraView view;
    private File take;
    private int maxDuration;

    @Implementation
    protected void takeVideo(File file, int durationMillis) {
        take = file;
        maxDuration = durationMillis;
        view.mCameraCallbacks.dispatchOnVideoRecordingStart();
    }

    @Implementation
    protected boolean isTakingVideo() {
        return take != null;
    }

    @Implementation
    protected void stopVideo() {
        if (take == null) return;
        try {
            Files.copy(clip.toPath(), take.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        VideoResult.Stub result = new VideoResult.Stub();
        result.file = take;
        result.maxDuration = maxDuration;
        result.audio = view.getAudio();
        result.facing = view.getFacing();
        result.endReason = VideoResult.REASON_USER;
        take = null;
        view.mCameraCallbacks.dispatchOnVideoRecordingEnd();
        view.mCameraCallbacks.dispatchOnVideoTaken(result);
    }
}
