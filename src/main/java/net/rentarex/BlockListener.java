package net.rentarex;

/**
 * The screen that holds the blocked-users list; the list adapter keeps it to reach that screen
 * when an entry is unblocked.
 */
public interface BlockListener {
}
