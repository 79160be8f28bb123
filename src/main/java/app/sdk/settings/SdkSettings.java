package app.sdk.settings;

/**
 * Switch for the support chat SDK: the launcher turns it on before it starts a chat.
 */
public final class SdkSettings {

    private static volatile boolean enabled;

    private SdkSettings() {
    }

    public static void setEnabled(boolean enabled) {
        SdkSettings.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
