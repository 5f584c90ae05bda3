package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image or video attached to a post: type 0 image, 1 video. path is the local file while it
 * is being prepared, imageUrl the uploaded image (or the video's preview image), videoUrl the
 * uploaded video.
 */
public class MediaItem2 implements Parcelable {
    public int type;
    public String path = "";
    public String videoPath = "";
    public String imageUrl = "";
    public String videoUrl = "";

    public MediaItem2() {
    }

    public MediaItem2(int type, String path, String videoPath, String imageUrl, String videoUrl) {
        this.type = type;
        this.path = path;
        this.videoPath = videoPath;
        this.imageUrl = imageUrl;
        this.videoUrl = videoUrl;
    }

    public String getUrl() {
        return imageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(type);
        out.writeStringArray(new String[]{path, videoPath, imageUrl, videoUrl});
    }

    protected MediaItem2(Parcel in) {
        type = in.readInt();
        String[] s = in.createStringArray();
        path = s[0];
        videoPath = s[1];
        imageUrl = s[2];
        videoUrl = s[3];
    }

    public static final Creator<MediaItem2> CREATOR = new Creator<MediaItem2>() {
        @Override
        public MediaItem2 createFromParcel(Parcel in) {
            return new MediaItem2(in);
        }

        @Override
        public MediaItem2[] newArray(int size) {
            return new MediaItem2[size];
        }
    };
}
