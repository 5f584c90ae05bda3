/*
 * Abstract subclass of BaseActivity that only calls the inherited constructor.
 */
package app.ui;

import ui.base.BaseActivity;

public abstract class BaseAction extends BaseActivity {

    public BaseAction() {
        super();
    }

}
