// Stand-in for the Zendesk chat/messaging SDK (not served; a plain host-service stand-in): the chat's settings for the
// messaging screen.
package zendesk.chat;

import zendesk.configurations.Configuration;

public final class ChatConfiguration implements Configuration {

    private final boolean agentAvailabilityEnabled;
    private final boolean preChatFormEnabled;
    private final boolean transcriptEnabled;
    private final ChatMenuAction[] chatMenuActions;

    private ChatConfiguration(Builder builder) {
        agentAvailabilityEnabled = builder.agentAvailabilityEnabled;
        preChatFormEnabled = builder.preChatFormEnabled;
        transcriptEnabled = builder.transcriptEnabled;
        chatMenuActions = builder.chatMenuActions;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean agentAvailabilityEnabled = true;
        private boolean preChatFormEnabled = true;
        private boolean transcriptEnabled = true;
        /**
         * In this stub the menu starts with no actions. Zendesk Chat's default menu offers ending
         * the chat and emailing the transcript.
         */
        private ChatMenuAction[] chatMenuActions = new ChatMenuAction[0];

        public Builder withAgentAvailabilityEnabled(boolean enabled) {
            agentAvailabilityEnabled = enabled;
            return this;
        }

        public Builder withPreChatFormEnabled(boolean enabled) {
            preChatFormEnabled = enabled;
            return this;
        }

        public Builder withTranscriptEnabled(boolean enabled) {
            transcriptEnabled = enabled;
            return this;
        }

        public Builder withChatMenuActions(ChatMenuAction... actions) {
            chatMenuActions = actions;
            return this;
        }

        public ChatConfiguration build() {
            return new ChatConfiguration(this);
        }
    }
}
