/*
 * Turns a TransformInput into a ThemeColorsLambda through its single apply method.
 */
package app.coroutine;

import app.transform.TransformInput;

public interface Transformer {

    ThemeColorsLambda apply(TransformInput value);
}
