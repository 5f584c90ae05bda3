/*
 * Declares an empty abstract subclass of BaseActivity; it adds no members of its own.
 */
package app.ui;

import ui.base.BaseActivity;

public abstract class BaseFragment extends BaseActivity {

}
