package javax.wireless.messaging;

/**
 * Stand-in for the phone's messaging (JSR-120, not served by any registry):
 * a text message, with only the member the game calls.
 */
public interface TextMessage extends Message {
	void setPayloadText(String text);
}
