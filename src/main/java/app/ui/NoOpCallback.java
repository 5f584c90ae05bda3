/*
 * Launcher with empty start and stop hooks. Its constructor passes 0 upward whatever it gets.
 */
package app.ui;

public final class NoOpCallback extends coroutines.CoroutineLauncher {
    public NoOpCallback(int i) {
        super(0);
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
    }
}
