/*
 * Empty abstract subclass of BaseActivity that adds no members or behavior.
 */
package app.ui;

import ui.base.BaseActivity;

public abstract class BaseFragment2 extends BaseActivity {
}
