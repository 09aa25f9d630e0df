/*
 * Sends one text message to the given number through the wireless messaging API. sendSms runs the
 * send on the calling thread rather than a new one.
 */
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender implements Runnable {
	private String text;
	private String address;

	
	public SmsSender(String text, String address) {
		this.text = text;
		this.address = address;
	}
	
	public static final void sendSms(String text, String address) {
		new SmsSender(text, address).run();
	}

	public final void run() {
		address = "sms://" + address;
		MessageConnection mc = null;
		try {
			mc = (MessageConnection) Connector.open(this.address);
			TextMessage txt = (TextMessage) mc.newMessage(MessageConnection.TEXT_MESSAGE);
			txt.setAddress(this.address);
			txt.setPayloadText(this.text);
			mc.send(txt);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		if(mc != null) {
			try {
				mc.close();
			} catch (IOException ioe) {
			}
		}

	}
}
