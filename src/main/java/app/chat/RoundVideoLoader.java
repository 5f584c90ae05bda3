package app.chat;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;
import app.i18n.AppSettings;

import java.io.File;

public final class RoundVideoLoader extends f8.h implements l8.e {
    public final MutableState loadingState;
    public final MutableState playing;
    public final File file;
    public final AppSettings loader;
    public final long duration;
    public final w8.c0_2 scope;
    public final long position;
    public final MutableIntState bufferState;
    public final MutableState progressState;
    public final MutableState speedState;
    public final MutableState repeatState;
    public final LazyListState listState;
    public final MutableLongState sizeState;
    public final MutableLongState timeState;

    public RoundVideoLoader(File file, AppSettings appSettings, long duration, w8.c0_2 coroutineScope, long position, MutableState playing, MutableIntState bufferState, MutableState progressState, MutableState speedState, MutableState repeatState, MutableState loadingState, LazyListState listState, MutableLongState sizeState, MutableLongState timeState, d8.d continuation) {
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
    public final d8.d create(Object obj, d8.d continuation) {
        // invoke runs the copy made here, so a field this constructor call leaves out would be
        // missing when the block runs.
        return new RoundVideoLoader(this.file, this.loader, this.duration, this.scope, this.position, this.playing, this.bufferState, this.progressState, this.speedState, this.repeatState, this.loadingState, this.listState, this.sizeState, this.timeState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RoundVideoLoader) create((w8.c0_2) obj, (d8.d) obj2)).invokeSuspend(z7.m_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        e8.a_2 coroutineSingletons = e8.a_2.COROUTINE_SUSPENDED;
        h6.c0_2.Y0(obj);
        ChatScreenKt.sendLocalMessage(this.loader, this.duration, this.scope, this.position, this.playing, this.bufferState, this.progressState, this.speedState, this.repeatState, this.loadingState, this.listState, this.sizeState, this.timeState, a0.j.l("file://", this.file.getAbsolutePath()), "#round", "", "video/mp4", 52428800L, new ReadFileSuspend(this.file, null));
        return z7.m_2.a;
    }
}
