package app.ui;

import android.media.Image;

public final class MediaPayloadReader {
    /**
     * Five reads always come first. A sixth read happens only when the data type is byte[] or
     * Image.
     */
    public static void readPayload(r4.PayloadReader reader) {
        reader.read();
        reader.read();
        reader.read();
        reader.read();
        reader.read();
        if(reader.dataType == byte[].class) {
            reader.read();
            byte[] objArray = (byte[]) reader.data;
        } else if(reader.dataType == Image.class) {
            reader.read();
            Image contentData = (Image) reader.data;
        }
    }
}
