package app.photoload;

/**
 * Picasso load callback under the project's names: onLoadSuccess / onLoadError receive Picasso's
 * onSuccess / onError.
 */
public interface ImageCallback extends com.squareup.picasso.Callback {
    void onLoadSuccess();

    void onLoadError();

    @Override
    default void onSuccess() {
        onLoadSuccess();
    }

    @Override
    default void onError() {
        onLoadError();
    }
}
