// Stand-in for the Zendesk chat/messaging SDK (not served; a plain host-service stand-in): an engine the messaging
// screen runs (chat, answer bot...).
package zendesk.messaging;

public interface Engine {
}
