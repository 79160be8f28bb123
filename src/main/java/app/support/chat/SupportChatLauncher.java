/*
 * Opens an in-app support chat for a user. The static launch goes through Companion, which creates
 * a new launcher and calls startSupportChat. That method enables the SDK settings, initialises the
 * chat singleton with the server config's keys, and sends the user's name with a role label, email
 * and phone as visitor info. It then sets the department and shows the messaging screen with a
 * slide transition. roleLabel maps the user's role ID to the word appended to the visitor name.
 */
package app.support.chat;

import android.text.TextUtils;

import com.cynetia.R;
import com.cynetia.ServerConfig;
import com.cynetia.constants.UserRole;
import com.cynetia.preferences.UserInfo;
import com.cynetia.ui.BaseActivity;

import app.sdk.settings.SdkSettings;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import zendesk.chat.Chat;
import zendesk.chat.ChatConfiguration;
import zendesk.chat.ChatEngine;
import zendesk.chat.ChatProvider;
import zendesk.chat.ProfileProvider;
import zendesk.chat.Providers;
import zendesk.chat.VisitorInfo;
import zendesk.messaging.MessagingActivity;
import zendesk.messaging.MessagingConfiguration;

public final class SupportChatLauncher {

    /**
     * The single Companion instance that static callers reach. It keeps no state, so each launch
     * works on a fresh launcher.
     */
    public static final Companion Companion = new Companion(null);

    public static void launch(BaseActivity activity, UserInfo userInfo) {
        Companion.launch(activity, userInfo);
    }

    public final String roleLabel(UserInfo userInfo) {
        Intrinsics.checkNotNullParameter(userInfo, "userInfo");
        String label;
        // Any role ID not listed here gets the label "Other".
        switch(userInfo.getRoleID()) {
            case UserRole.ADMIN:
                label = "Admin";
                break;
            case UserRole.STUDENT:
                label = "Student";
                break;
            case UserRole.RESEARCHER:
                label = "Researcher";
                break;
            case UserRole.PROFESSOR:
                label = "Professor";
                break;
            case UserRole.LECTURER:
                label = "Lecturer";
                break;
            case UserRole.EDUCATOR:
                label = "Educator";
                break;
            default:
                label = "Other";
        }

        return label;
    }

    public final void startSupportChat(UserInfo userInfo, BaseActivity activity) {
        Intrinsics.checkNotNullParameter(userInfo, "userInfo");
        Intrinsics.checkNotNullParameter(activity, "activity");
        SdkSettings.setEnabled(true);
        Chat chat = Chat.INSTANCE;
        ServerConfig config = ServerConfig.INSTANCE;
        chat.init(activity.getApplicationContext(), config.getZENDESK_CHAT_KEY(), config.getAPPID());
        // Agent availability is shown, the pre-chat form and transcript are off, and the menu
        // action list is empty.
        ChatConfiguration chatConfiguration = ChatConfiguration.builder().withAgentAvailabilityEnabled(true).withPreChatFormEnabled(false).withTranscriptEnabled(false).withChatMenuActions().build();
        // Providers are read only after init. A null providers object makes the checkNotNull calls
        // throw before any visitor data is sent.
        Providers providers = chat.providers();
        Intrinsics.checkNotNull(providers);
        ProfileProvider profileProvider = providers.profileProvider();
        providers = chat.providers();
        Intrinsics.checkNotNull(providers);
        ChatProvider chatProvider = providers.chatProvider();
        // Example: user name "Kim" with the student role gives the visitor name "Kim Student".
        String visitorName = userInfo.getUserName() + ' ' + this.roleLabel(userInfo);
        // TextUtils.isEmpty treats null and "" alike. Either one is replaced by a fixed value, so
        // the visitor info always has both an email and a phone set.
        VisitorInfo visitorInfo = VisitorInfo.builder().withName(visitorName).withEmail(TextUtils.isEmpty(userInfo.getEmail()) ? "NA@example.com" : userInfo.getEmail()).withPhoneNumber(TextUtils.isEmpty(userInfo.getPhoneNumber()) ? "1234567890" : userInfo.getPhoneNumber()).build();
        // Both calls pass null callbacks, so their results are never observed.
        profileProvider.setVisitorInfo(visitorInfo, null);
        chatProvider.setDepartment("Department name", null);
        MessagingConfiguration.Builder messagingBuilder = MessagingActivity.builder();
        messagingBuilder.withBotLabelString(activity.getString(R.string.rc_support));
        messagingBuilder.withToolbarTitle(activity.getString(R.string.rc_support));
        messagingBuilder.withEngines(ChatEngine.engine());
        // Starts the messaging activity from the given activity, with the chat configuration
        // attached.
        messagingBuilder.show(activity, chatConfiguration);

        // overridePendingTransition applies to the activity launch just started, so it must follow
        // show directly.
        activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    public static final class Companion {
        public final void launch(BaseActivity activity, UserInfo userInfo) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(userInfo, "userInfo");
            new SupportChatLauncher().startSupportChat(userInfo, activity);
        }

        private Companion() {
        }

        /**
         * The marker argument is unused; this only delegates to the private constructor so the
         * outer class can build its single instance.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
