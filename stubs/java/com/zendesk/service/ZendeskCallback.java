// Stand-in for the Zendesk chat/messaging SDK (not served; a plain host-service stand-in): the result callback of a
// provider call. Only what the stand-in uses.
package com.zendesk.service;

public abstract class ZendeskCallback<T> {
    public abstract void onSuccess(T result);
}
