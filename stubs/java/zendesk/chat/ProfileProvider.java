// Stand-in for the Zendesk chat/messaging SDK (not served; a plain host-service stand-in): the visitor's profile.
package zendesk.chat;

import com.zendesk.service.ZendeskCallback;

public final class ProfileProvider {

    private VisitorInfo visitorInfo;

    ProfileProvider() {
    }

    /** Keeps the visitor's details; the callback, if any, is told on success. */
    public void setVisitorInfo(VisitorInfo visitorInfo, ZendeskCallback<Void> callback) {
        this.visitorInfo = visitorInfo;
        if (callback != null) callback.onSuccess(null);
    }
}
