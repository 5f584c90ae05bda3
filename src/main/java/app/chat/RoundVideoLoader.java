/*
 * Suspend block that sends a local file as a message. It captures the file, an AppSettings, two
 * longs, a coroutine scope and several Compose state holders. When run, it passes them all to
 * ChatScreenKt.sendLocalMessage together with a URI built from the file's absolute path, fixed
 * tag, text, type and size arguments, and a ReadFileSuspend for the file. It returns Unit without
 * suspending.
 */
package app.chat;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;
import app.i18n.AppSettings;

import java.io.File;

public final class RoundVideoLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MutableState loadingState;
    public final MutableState playing;
    public final File file;
    public final AppSettings loader;
    public final long duration;
    public final CoroutineScope scope;
    public final long position;
    public final MutableIntState bufferState;
    public final MutableState progressState;
    public final MutableState speedState;
    public final MutableState repeatState;
    public final LazyListState listState;
    public final MutableLongState sizeState;
    public final MutableLongState timeState;

    /**
     * All fourteen captured values are stored as given; create copies every one into each new
     * instance.
     */
    public RoundVideoLoader(File file, AppSettings appSettings, long duration, CoroutineScope coroutineScope, long position, MutableState playing, MutableIntState bufferState, MutableState progressState, MutableState speedState, MutableState repeatState, MutableState loadingState, LazyListState listState, MutableLongState sizeState, MutableLongState timeState, Continuation continuation) {
        super(2, continuation);
        this.file = file;
        this.loader = appSettings;
        this.duration = duration;
        this.scope = coroutineScope;
        this.position = position;
        this.playing = playing;
        this.bufferState = bufferState;
        this.progressState = progressState;
        this.speedState = speedState;
        this.repeatState = repeatState;
        this.loadingState = loadingState;
        this.listState = listState;
        this.sizeState = sizeState;
        this.timeState = timeState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The scope argument of invoke is dropped, so sendLocalMessage always receives the
        // captured scope field, not the scope this block runs in.
        return new RoundVideoLoader(this.file, this.loader, this.duration, this.scope, this.position, this.playing, this.bufferState, this.progressState, this.speedState, this.repeatState, this.loadingState, this.listState, this.sizeState, this.timeState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RoundVideoLoader) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        ChatScreenKt.sendLocalMessage(this.loader, this.duration, this.scope, this.position, this.playing, this.bufferState, this.progressState, this.speedState, this.repeatState, this.loadingState, this.listState, this.sizeState, this.timeState, "file://" + this.file.getAbsolutePath(), "#round", "", "video/mp4", 52428800L, new ReadFileSuspend(this.file, null));
        return Unit.INSTANCE;
    }
}
