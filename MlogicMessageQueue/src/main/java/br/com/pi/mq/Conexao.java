/*
 * Opens and closes one RabbitMQ connection and channel, using the host, user name and password
 * read from Configuracao when the object is built. conectar must run first, because getConnection
 * and getChannel return null until it succeeds. desconectar closes the channel before the
 * connection, and skips either one if it is null or already closed.
 */
package br.com.pi.mq;

import br.com.pi.util.Configuracao;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class Conexao {
	private final String host;
	private final String userName;
	private final String password;
	/**
	 * Stays null until conectar succeeds.
	 */
	private Connection connection;
	private Channel channel;

	public Conexao() {
		this.host = Configuracao.getInstancia().get("mq.host");
		this.userName = Configuracao.getInstancia().get("mq.username");
		this.password = Configuracao.getInstancia().get("mq.password");
	}

	public void conectar() throws Exception{

		try {
    		ConnectionFactory factory = new ConnectionFactory();
    		factory.setHost(host);
    		factory.setUsername(userName);
    		factory.setPassword(password);

    		connection = factory.newConnection();
    		channel = connection.createChannel();
    	} catch (IOException ex) {
    		// Only IOException is rewrapped, with the host and user name in its text.
    		// TimeoutException and other errors pass through unchanged.
    		throw new IOException("Host: " + host + "\n" + "Username: " + userName + "\n--------------\n"+ex);
    	}
	}

	public void desconectar() throws IOException, TimeoutException {
		try {
			// Closes each one that is still open.
			if(channel != null && channel.isOpen()){
				channel.close();
			}
			if(connection != null && connection.isOpen()){
				connection.close();
			}
		} catch (IOException ex) {
			throw new IOException(
					"Erro ao tentar fechar a conexão com o servidor do MQ.\n--------------\n"+ex);
		}
	}

	public String getHost() {
		return host;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public Connection getConnection() {
		return connection;
	}

	public Channel getChannel() {
		return channel;
	}

}
