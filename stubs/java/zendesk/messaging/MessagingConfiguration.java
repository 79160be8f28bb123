// Stand-in for the Zendesk chat/messaging SDK (not served; a plain host-service stand-in): the messaging screen's
// settings; Builder.show opens the screen. Only the members the app calls.
package zendesk.messaging;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;

import zendesk.configurations.Configuration;

public final class MessagingConfiguration {

    private final String toolbarTitle;
    private final String botLabel;
    private final List<Engine> engines;

    private MessagingConfiguration(Builder builder) {
        toolbarTitle = builder.toolbarTitle;
        botLabel = builder.botLabel;
        engines = builder.engines;
    }

    public static final class Builder {
        private String toolbarTitle;
        private String botLabel;
        private List<Engine> engines = Arrays.asList();

        Builder() {
        }

        public Builder withToolbarTitle(String title) {
            toolbarTitle = title;
            return this;
        }

        public Builder withBotLabelString(String label) {
            botLabel = label;
            return this;
        }

        public Builder withEngines(Engine... engines) {
            this.engines = Arrays.asList(engines);
            return this;
        }

        /** Opens the messaging screen with this builder's title. */
        public void show(Context context, Configuration... configurations) {
            MessagingConfiguration configuration = new MessagingConfiguration(this);
            Intent intent = new Intent(context, MessagingActivity.class)
                    .putExtra(MessagingActivity.EXTRA_TITLE, configuration.toolbarTitle);
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
