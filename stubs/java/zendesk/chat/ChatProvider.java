// Stand-in for the Zendesk chat/messaging SDK (not served; a plain host-service stand-in): the chat session settings.
package zendesk.chat;

import com.zendesk.service.ZendeskCallback;

public final class ChatProvider {

    private String department;

    ChatProvider() {
    }

    /** Keeps the department the chat is routed to; the callback, if any, is told on success. */
    public void setDepartment(String department, ZendeskCallback<Void> callback) {
        this.department = department;
        if (callback != null) callback.onSuccess(null);
    }
}
