// Stand-in for the Zendesk chat/messaging SDK (not served; a plain host-service stand-in): the chat engine the
// messaging screen runs.
package zendesk.chat;

import zendesk.messaging.Engine;

public final class ChatEngine implements Engine {

    private ChatEngine() {
    }

    public static Engine engine() {
        return new ChatEngine();
    }
}
