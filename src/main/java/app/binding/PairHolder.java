/*
 * Holds an OkHttp Dispatcher and a Response in two final public fields, each set once by the
 * constructor.
 */
package app.binding;

import okhttp3.Dispatcher;
import okhttp3.Response;

public final class PairHolder {
    public final Dispatcher target;
    public final Response source;

    public PairHolder(Dispatcher target, Response source) {
        this.target = target;
        this.source = source;
    }
}
