/*
 * Finds, once at class load, the public Throwable method named addSuppressed that takes exactly
 * one Throwable parameter, and publishes it in a static field. The field stays null when no method
 * matches.
 */
package app.reflect;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Method;

public abstract class SuppressedExceptions {
    public static final Method addSuppressedMethod;

    static {
        Method[] methods = Throwable.class.getMethods();
        Intrinsics.checkNotNull(methods);
        Method found = null;
        for (Method method : methods) {
            if (Intrinsics.areEqual(method.getName(), "addSuppressed")) {
                Class[] parameterTypes = method.getParameterTypes();
                Intrinsics.checkNotNullExpressionValue(parameterTypes, "getParameterTypes(...)");
                Object firstType = parameterTypes.length == 1 ? parameterTypes[0] : null;
                // Checking the single parameter type as well as the name rejects any same-named
                // method with a different signature.
                if (Intrinsics.areEqual(firstType, Throwable.class)) {
                    found = method;
                    break;
                }
            }
        }
        // Written once, after the loop, whether or not a match was found.
        addSuppressedMethod = found;
        // Looks up getSuppressed as well; the result is not kept.
        int index = 0;
        while (index < methods.length && !Intrinsics.areEqual(methods[index].getName(), "getSuppressed")) {
            index++;
        }
    }
}
