/*
 * Abstract BaseActivity subclass whose sole code calls the inherited constructor.
 */
package app.ui;

import ui.base.BaseActivity;

public abstract class BaseHandler extends BaseActivity {

    public BaseHandler() {
        super();
    }

}
