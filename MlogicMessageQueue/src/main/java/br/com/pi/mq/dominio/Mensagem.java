/*
 * Immutable holder for one message: routing key, message id, body and content type, all set once
 * in the constructor and read only through the getters.
 */
package br.com.pi.mq.dominio;

public class Mensagem {
	private final String routingKey;
	private final String messageId;
	private final String body;
	private final String contentType;

	public Mensagem(String routingKey, String messageId, String body, String contentType) {
		this.routingKey = routingKey;
		this.messageId = messageId;
		this.body = body;
		this.contentType = contentType;
	}

	public String getRoutingKey() {
		return routingKey;
	}

	public String getMessageId() {
		return messageId;
	}

	public String getBody() {
		return body;
	}

	public String getContentType() {
		return contentType;
	}
}
