// Stand-in for the Zendesk chat/messaging SDK (not served; a plain host-service stand-in): the chat SDK entry point:
// init with the account key, then the providers. No Zendesk servers. Only the members the app calls.
package zendesk.chat;

import android.content.Context;

public final class Chat {

    public static final Chat INSTANCE = new Chat();

    private Providers providers;
    private Context context;
    private String accountKey;
    private String appId;

    private Chat() {
    }

    public void init(Context context, String accountKey, String appId) {
        this.context = context.getApplicationContext();
        this.accountKey = accountKey;
        this.appId = appId;
        if (providers == null) providers = new Providers();
    }

    /** The providers, or null before init. */
    public Providers providers() {
        return providers;
    }
}
