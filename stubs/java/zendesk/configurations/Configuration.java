// Stand-in for the Zendesk chat/messaging SDK (not served; a plain host-service stand-in): a configuration handed to
// the messaging screen.
package zendesk.configurations;

public interface Configuration {
}
