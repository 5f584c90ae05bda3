/*
 * Coroutine body that writes one progress value into the shared upload state held by
 * AttachmentStore. create passes the same key and value to a new instance, and invoke runs that
 * instance at once.
 */
package app.chat;

import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.MutableStateFlow;

import kotlin.Unit;

/**
 * Stores value as the progress of the upload under key (AttachmentStore.updateUpload; the copy
 * keeps every other field, as OffsetModifier's kind 5 does for its twin Job). Runs once and never
 * suspends.
 */
public final class PreferenceSaver extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String key;
    public final float value;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        PreferenceSaver create = (PreferenceSaver) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        // The result of invokeSuspend is dropped and Unit is returned, so the caller never
        // receives a suspension marker.
        create.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        MutableStateFlow state = AttachmentStore.INSTANCE.getUploadStates();
        final float progress = this.value;
        // The lambda rebuilds the matching upload with only its progress replaced, keeping key,
        // groupId, peerId, message and failed. Copying the float into a final local first lets the
        // lambda capture it.
        AttachmentStore.INSTANCE.updateUpload(this.key, upload -> new PendingUploads.Upload(upload.getKey(), upload.getGroupId(), upload.getPeerId(), upload.getMessage(), progress, upload.getFailed()));
        return Unit.INSTANCE;
    }

    /**
     * key picks the upload to change, and f becomes its new progress.
     */
    public PreferenceSaver(String str, float f, Continuation continuation) {
        super(2, continuation);
        this.key = str;
        this.value = f;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new PreferenceSaver(this.key, this.value, continuation);
    }
}
