/*
 * Declares an empty final class in the chat adapter package.
 */
package com.cynetia.ui.chat.adapter;

public final class ChatMessageAdapterKt {
}
