/*
 * Abstract activity base that adds no members or behaviour to BaseActivity.
 */
package app.ui;

import ui.base.BaseActivity;

public abstract class AbstractAppTask extends BaseActivity {
}
