/*
 * Resume frame for PlayerController.startPlayback; pendingTask and pendingState keep values across
 * a suspension. invokeSuspend stores the resume value, sets the top bit of label and calls
 * startPlayback again with a null item and this same frame.
 */
package app.chat;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResultContinuation extends ContinuationImpl {
    public VoiceItem pendingTask;
    public PlayerController pendingState;
    public Object result;
    public int label;
    public final PlayerController controller;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return PlayerController.startPlayback(this.controller, null, this);
    }

    public ResultContinuation(PlayerController playerController, Continuation continuation) {
        super(continuation);
        this.controller = playerController;
    }
}
