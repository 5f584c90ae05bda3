package app.chat;

import app.media.editor.OffsetModifier;
import d8.Continuation;
import e8.CoroutineSingletons;
import f8.SuspendLambda;
import l8.Function2;
import w8.CoroutineScope;
import z7.Unit;

/**
 * Stores value under key through MediaSaver.update, wrapped in an OffsetModifier. Runs once and
 * never suspends.
 */
public final class PreferenceSaver extends SuspendLambda implements Function2 {
    public final String key;
    public final float value;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        PreferenceSaver create = (PreferenceSaver) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        create.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        h6.c0_2.Y0(obj);
        z8.i1_2 state = MediaSaver.state;
        OffsetModifier offsetModifier = new OffsetModifier(this.value, 5);
        MediaSaver.update(this.key, offsetModifier);
        return Unit.INSTANCE;
    }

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
