package javax.wireless.messaging;

/**
 * Stand-in for the phone's messaging (JSR-120, not served by any registry):
 * a message, with only the member the game calls.
 */
public interface Message {
	void setAddress(String address);
}
