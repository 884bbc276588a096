// Stand-in for the constants of the APIGuard bot-defence SDK (internal).
package unnamed;

public final class Constants {
    /** What a collector records when its sensor is missing. */
    public static final String endpointUrl = "unavailable";

    private Constants() {
    }
}
