// Stand-in for the Zendesk chat/messaging SDK (not served; a plain host-service stand-in): the chat providers.
package zendesk.chat;

public final class Providers {

    private final ProfileProvider profileProvider = new ProfileProvider();
    private final ChatProvider chatProvider = new ChatProvider();

    Providers() {
    }

    public ProfileProvider profileProvider() {
        return profileProvider;
    }

    public ChatProvider chatProvider() {
        return chatProvider;
    }
}
