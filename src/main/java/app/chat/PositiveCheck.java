package app.chat;

/**
 * Suspend predicate over an Int. It is true only above zero, so 0 and negatives give false.
 */
public final class PositiveCheck extends f8.h implements l8.e {
    public /* synthetic */ int value;

    public PositiveCheck(d8.d continuation) {
        super(2, continuation);
    }

    @Override
    public final d8.d create(Object obj, d8.d continuation) {
        PositiveCheck positiveCheck = new PositiveCheck(continuation);
        positiveCheck.value = ((Number) obj).intValue();
        return positiveCheck;
    }

    /**
     * Each call gets a fresh instance, so concurrent calls never share value.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        int intValue = ((Number) obj).intValue();
        d8.d continuation = (d8.d) obj2;
        PositiveCheck positiveCheck = new PositiveCheck(continuation);
        positiveCheck.value = intValue;
        return positiveCheck.invokeSuspend(z7.m_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        e8.a_2 coroutineSingletons = e8.a_2.COROUTINE_SUSPENDED;
        h6.c0_2.Y0(obj);
        return Boolean.valueOf(this.value > 0);
    }
}
