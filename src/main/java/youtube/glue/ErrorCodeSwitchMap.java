/*
 * Fills a table from InitializationResult ordinals to switch case numbers: SERVICE_MISSING 1,
 * SERVICE_DISABLED 2, SERVICE_VERSION_UPDATE_REQUIRED 3, all others 0. Each store catches
 * NoSuchFieldError, so a constant missing at run time leaves its slot at 0.
 */
package youtube.glue;

public abstract class ErrorCodeSwitchMap {
    // Maps initialization results to the case numbers of a switch over them.
    public static final int[] $SwitchMap$youtube$glue$InitializationResult = new int[InitializationResult.values().length];

    static {
        try {
            $SwitchMap$youtube$glue$InitializationResult[InitializationResult.SERVICE_MISSING.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$youtube$glue$InitializationResult[InitializationResult.SERVICE_DISABLED.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$youtube$glue$InitializationResult[InitializationResult.SERVICE_VERSION_UPDATE_REQUIRED.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
