/*
 * Checked exception with no members beyond those inherited from Exception.
 */
package api;

public final class FeedException extends Exception {
}
