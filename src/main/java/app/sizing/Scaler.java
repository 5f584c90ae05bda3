package app.sizing;

import app.ui.actions.ApiRequest;

/**
 * Takes a width and height request and returns a possibly different one.
 */
public interface Scaler {
    ApiRequest scale(ApiRequest videoSize);
}
