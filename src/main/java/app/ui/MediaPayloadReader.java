/*
 * Reads a camera frame's time, format, rotations and size, then fetches its payload as a byte
 * array or an Image, depending on the frame's reported data class.
 */
package app.ui;

import android.media.Image;

import com.otaliastudios.cameraview.frame.Frame;
import com.otaliastudios.cameraview.frame.FrameProcessor;

public final class MediaPayloadReader implements FrameProcessor {
    @Override
    public void process(Frame frame) {
        frame.getTime();
        frame.getFormat();
        frame.getRotationToUser();
        frame.getRotationToView();
        frame.getSize();
        if(frame.getDataClass() == byte[].class) {
            byte[] objArray = frame.getData();
        } else if(frame.getDataClass() == Image.class) {
            Image contentData = frame.getData();
        }
    }
}
