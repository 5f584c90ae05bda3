package api;

import android.content.Context;


public final class StartSaveContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public MediaDownloader downloader;
    public final MediaDownloader owner;
    public Context context;
    public boolean flag;
    public String name;
    public Object result;
    public int label;

    public StartSaveContinuation(final MediaDownloader owner, final kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    /**
     * Sets the high bit of label, then re-enters startSave with three null arguments and this
     * object. downloader, context, flag and name are not assigned here.
     */
    @Override
    public final Object invokeSuspend(final Object obj) {
        result = obj;
        label |= Integer.MIN_VALUE;
        return owner.startSave(null, null, null, this);
    }
}
