package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

/**
 * Stand-in for the phone's messaging: the "sms" protocol that MicroEmulator's Connector looks up.
 * This machine has no mobile network, so send delivers the message by printing its address
 * and text on standard output.
 */
public class Connection implements ConnectionImplementation, MessageConnection {

	public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
		return this;
	}

	public Message newMessage(String type) {
		return new Text();
	}

	public void send(Message message) throws IOException {
		Text text = (Text) message;
		System.out.println("SMS to " + text.address + ": " + text.payload);
	}

	public void close() {
	}

	private static class Text implements TextMessage {
		private String address;
		private String payload;

		public void setAddress(String address) {
			this.address = address;
		}

		public void setPayloadText(String text) {
			this.payload = text;
		}
	}
}
