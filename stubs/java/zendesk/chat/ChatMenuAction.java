// Stand-in for the Zendesk chat/messaging SDK (not served; a plain host-service stand-in): an action of the chat menu;
// the app passes none.
package zendesk.chat;

public enum ChatMenuAction {
}
