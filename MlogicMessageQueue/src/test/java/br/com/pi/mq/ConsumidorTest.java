/*
 * Tests Consumidor by running its receber call on a daemon thread inside a FutureTask while
 * Produtor sends on routes from Rotas. Before each test, System.out is replaced by a stream that
 * echoes every line and releases a permit on the shared semaphore whenever a line contains
 * "Aguardando mensagens". This lets tests block until the consumer reports it is waiting. After
 * each test the original stream is put back.
 */
package br.com.pi.mq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.pi.mq.dominio.Mensagem;
import br.com.pi.mq.dominio.Rotas;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ConsumidorTest {
	private final PrintStream saida = System.out;
	/**
	 * Starts with no permits, so tryAcquire succeeds only once a waiting line has been printed
	 * since the test began.
	 */
	private final Semaphore aguardando = new Semaphore(0);

	@Before
	public void contarAguardando() {
		System.setOut(new PrintStream(saida, true) {
			@Override
			public void println(String linha) {
				super.println(linha);
				if (linha.contains("Aguardando mensagens")) {
					aguardando.release();
				}
			}
		});
	}

	@After
	public void restaurarSaida() {
		System.setOut(saida);
	}

	private static FutureTask<Mensagem> receberEmOutraThread(Consumidor consumidor, List<String> rotas) {
		FutureTask<Mensagem> recebida = new FutureTask<>(() -> consumidor.receber(rotas));
		Thread thread = new Thread(recebida);
		// Daemon, so a receive call that never returns does not keep the JVM running after the
		// tests.
		thread.setDaemon(true);
		thread.start();
		return recebida;
	}

	@Test
	public void recebeOQueEnviadoNumaDasRotas() throws Exception {
		FutureTask<Mensagem> recebida = receberEmOutraThread(new Consumidor(), Arrays.asList(Rotas.PREVENDA, Rotas.MEX));
		Produtor produtor = new Produtor();
		// This test does not wait for the waiting line, so it resends every 200 ms, up to 50
		// rounds, until receber returns. The off-list route is sent first in each round to check
		// that it is skipped.
		for (int i = 0; i < 50 && !recebida.isDone(); i++) {
			produtor.enviar("fora da lista", Rotas.DIRECTOR_MERCADO_LOGIC);
			produtor.enviar("na lista", Rotas.MEX);
			Thread.sleep(200);
		}
		Mensagem mensagem = recebida.get(5, TimeUnit.SECONDS);
		assertEquals(Rotas.MEX, mensagem.getRoutingKey());
		assertEquals("na lista", mensagem.getBody());
		assertNull(mensagem.getMessageId());
		assertNull(mensagem.getContentType());
	}

	@Test
	public void cancelarFazReceberDevolverNull() throws Exception {
		Consumidor consumidor = new Consumidor();
		FutureTask<Mensagem> recebida = receberEmOutraThread(consumidor, Rotas.getRotas());
		assertTrue(aguardando.tryAcquire(10, TimeUnit.SECONDS));
		consumidor.cancelar();
		// After cancelar, the pending receber is expected to return null within 8 seconds.
		assertNull(recebida.get(8, TimeUnit.SECONDS));
	}

	@Test
	public void guardaOQueChegaEntreDuasChamadas() throws Exception {
		Consumidor consumidor = new Consumidor();
		Produtor produtor = new Produtor();
		FutureTask<Mensagem> recebida = receberEmOutraThread(consumidor, Rotas.getRotas());
		assertTrue(aguardando.tryAcquire(10, TimeUnit.SECONDS));
		produtor.enviar("primeira", Rotas.PREVENDA);
		assertEquals("primeira", recebida.get(5, TimeUnit.SECONDS).getBody());
		produtor.enviar("segunda", Rotas.MEX);
		produtor.enviar("terceira", Rotas.PREVENDA);
		// Messages sent while no receber call is pending are expected on the next calls, in the
		// order they were sent.
		assertEquals("segunda", receberEmOutraThread(consumidor, Rotas.getRotas()).get(5, TimeUnit.SECONDS).getBody());
		assertEquals("terceira", receberEmOutraThread(consumidor, Rotas.getRotas()).get(5, TimeUnit.SECONDS).getBody());
	}

	@Test
	public void produtorEnviaOEventoDePreVenda() throws Exception {
		FutureTask<Mensagem> recebida = receberEmOutraThread(new Consumidor(), Arrays.asList(Rotas.PREVENDA));
		for (int i = 0; i < 20 && !recebida.isDone(); i++) {
			Produtor.main(new String[0]);
			Thread.sleep(200);
		}
		Mensagem mensagem = recebida.get(5, TimeUnit.SECONDS);
		assertEquals(Rotas.PREVENDA, mensagem.getRoutingKey());
		assertTrue(mensagem.getBody().startsWith("<Pedidos"));
	}
}
