/*
 * Holds the menu item id constant used to delete a dialog.
 */
package com.cynetia.ui.chat.adapter;

public final class ChatDialogAdapterKt {
   public static final int MENU_ITEM_DELETE = 1;
}
