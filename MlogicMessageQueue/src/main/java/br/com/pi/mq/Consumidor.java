package br.com.pi.mq;

import br.com.pi.mq.dominio.Mensagem;
import br.com.pi.mq.dominio.Rotas;
import br.com.pi.util.Configuracao;
import br.com.pi.util.Log;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.QueueingConsumer;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Consumidor {
	private final String exchangeName;
	private final String queueName = "Consumidor-" + UUID.randomUUID();
	private final Conexao conexao = new Conexao();
	private volatile boolean cancelado;
	private volatile Channel channel;

	public Consumidor() {
		this.exchangeName = Configuracao.getInstancia().get("mq.exchange-name");
		cancelado = false;
	}

	public Mensagem receber(List<String> rotas) throws Exception {

		QueueingConsumer consumer;

		try {
			cancelado = false;
		    conexao.conectar();
			channel = conexao.getChannel();
			channel.exchangeDeclare(exchangeName, "direct");
			// Queue of this Consumidor, kept between calls so messages published between them wait
			// for the next call; the broker deletes it once unused for ten minutes.
			channel.queueDeclare(queueName, false, false, false,
					Collections.singletonMap("x-expires", 600000));

			for (String routingKey : rotas) {
				channel.queueBind(queueName, exchangeName, routingKey);
			}

			consumer = new QueueingConsumer(channel);
		    // One unacknowledged delivery at a time, so what is not returned goes back to the queue.
		    channel.basicQos(1);
		    // The consumer tag is fixed so cancelar() can cancel this subscription by name.
		    channel.basicConsume(queueName,false, "Processa_Consumidor_JAVA", consumer);
		    System.out.println(" [*] Aguardando mensagens");

			// Polls with a timeout so a cancellation is noticed between waits
			 while (true) {
				if (cancelado) {
		            // Null signals cancellation to the caller, as distinct from a received
		            // message.
		            return null;
				}
				// Waits at most 5000 ms per call, so a cancellation is seen within about five
				// seconds even with no traffic.
				QueueingConsumer.Delivery delivery = consumer.nextDelivery(5000);
		        if (delivery != null) {
		        	channel.basicAck(delivery.getEnvelope().getDeliveryTag(), false);
		        	// The queue may still be bound to routes of an earlier call.
		        	if (rotas.contains(delivery.getEnvelope().getRoutingKey())) {
		        		return extrairMensagem(delivery);
		        	}
		        }
			}

		} catch (Exception ex) {
			throw new Exception("Erro ao receber a mensagem: ", ex);
		} finally {
			// Runs on every exit, including the normal return with a message, so each call opens
			// and closes its own connection.
			conexao.desconectar();
		}
	}


	/**
	 * Meant to be called from another thread while receber() blocks.
	 */
	public void cancelar(){
		cancelado = true;
		try {
			if(channel != null && channel.isOpen()){
				channel.basicCancel("Processa_Consumidor_JAVA");
				System.out.println("Cancelando recebimento");
			}
		} catch (Exception ex) {
			Log.erro(this, "Erro ao cancelar o recebimento de mensagens." + ex.getMessage());
		}
	}


	private Mensagem extrairMensagem(QueueingConsumer.Delivery delivery) {
		// Decodes with the platform default charset, while Produtor encodes the same way;
		// differing defaults between the two sides would corrupt non-ASCII text.
		String body = new String(delivery.getBody());
		String routingKey = delivery.getEnvelope().getRoutingKey();
		System.out.println(" [x] Recebido '" + routingKey + "':'" + body + "'");

		return new Mensagem(routingKey, delivery.getProperties().getMessageId(),
				body, delivery.getProperties().getContentType());
	}

    public static void main(String[] argv) throws Exception {
    	final Consumidor c = new Consumidor();
	    Thread t = new Thread(new Runnable() {
	        @Override
	        public void run() {

	    	    System.out.println(" [*] Serviço iniciado com sucesso. Para sair pressione CTRL+C.");
	    	    Mensagem mensagem;
	    		try {
	    			// Loops until receber returns null, meaning cancelled; each pass opens a fresh
	    			// connection to the same queue.
	    			mensagem = c.receber(Rotas.getRotas());
	    			while(mensagem != null){
	    				mensagem = c.receber(Rotas.getRotas());
	    			}
	    		} catch (Exception ex) {
	    			Log.erro(this, ex);
	    		}
	        }
	    });
	    t.start();

    }
}
