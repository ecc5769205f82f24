/*
 * Publishes text messages to a direct exchange named by the mq.exchange-name setting. Each enviar
 * call connects through the shared Conexao, declares the exchange, publishes once and disconnects
 * in finally, so each send uses a fresh connection. main sends two sample XML documents, the first
 * on the prevenda route and the second on the mex route.
 */
package br.com.pi.mq;

import br.com.pi.mq.dominio.Rotas;
import br.com.pi.util.Configuracao;

import com.rabbitmq.client.Channel;

public class Produtor {
	private final String exchangeName;
	private final Conexao conexao = new Conexao();

	public Produtor() {
		this.exchangeName = Configuracao.getInstancia().get("mq.exchange-name");
	}

    public void enviar(String mensagem, String routingKey) throws Exception {
    	try {
    		conexao.conectar();
    		Channel channel = conexao.getChannel();

    		// Redeclaring an exchange that already exists with the same type succeeds, so
    		// publishing works even before any consumer has declared it.
    		channel.exchangeDeclare(exchangeName, "direct");
    		// With null properties, no message id or content type is sent, and getBytes uses the
    		// platform default charset. The direct exchange delivers only to queues bound to this
    		// exact key, and the broker drops the message when none is bound.
    		channel.basicPublish(exchangeName, routingKey, null, mensagem.getBytes());
    		System.out.println(" [x] Enviou '" + mensagem + "'");
    	} catch (Exception ex) {
    		// The message body is included, but the original exception is appended only as text,
    		// not kept as the cause.
    		throw new Exception("Erro ao tentar enviar a mensagem:\n" + mensagem + "\n--------------\n" + ex);
    	} finally {
    		conexao.desconectar();
    	}
    }

    public static void main(String[] argv) throws Exception {
    	StringBuilder sb = new StringBuilder();

    	sb.append("<Pedidos xmlns=\"http://vendor.example/ns/ml/pedidos\"> ");
    	sb.append("        <PreVenda Id=\"23\"> ");
    	sb.append("          <Evento>Faturado</Evento> ");
    	sb.append("          <EventoInfo> ");
    	sb.append("            <CodigoMl>21</CodigoMl> ");
    	sb.append("            <Ccf>4195</Ccf> ");
    	sb.append("            <DataVenda>2015-03-14 15:49:35</DataVenda> ");
    	sb.append("            <Cliente>00000000000</Cliente> ");
    	sb.append("            <IdPdv>12</IdPdv> ");
    	sb.append("          </EventoInfo> ");
    	sb.append("        </PreVenda> ");
    	sb.append(" </Pedidos>");

        Produtor p = new Produtor();
        p.enviar(sb.toString(), Rotas.PREVENDA);
        // Empties the builder so the second document starts from nothing.
        sb.setLength(0);

        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?> ");
        sb.append("<EventoDeCupom xmlns:xs=\"http://vendor.example/ns/ml\"> ");
        sb.append("    <Cupom> ");
        sb.append("        <Status>Vendido</Status> ");
        sb.append("        <Coo>21649</Coo> ");
        sb.append("        <Ccf>3421</Ccf> ");
        sb.append("        <Data>2014-10-29 12:39:39</Data> ");
        sb.append("        <Transacao>venda</Transacao> ");
        sb.append("        <Valor>184.0400</Valor> ");
        sb.append("        <NumeroPdv>50</NumeroPdv> ");
        sb.append("        <IpPdv>172.27.1.177</IpPdv> ");
        sb.append("        <Ecf>BE090910100010005934</Ecf> ");
        sb.append("        <Operador>1</Operador> ");
        sb.append("        <CupomFiscal>true</CupomFiscal> ");
        sb.append("        <IdEmpresa>43</IdEmpresa> ");
        sb.append("        <IdCupomFiscal>318</IdCupomFiscal> ");
        sb.append("        <IdPdv>50</IdPdv> ");
        sb.append("        <IdOperador>1</IdOperador> ");
        sb.append("    </Cupom> ");
        sb.append("    <Data>2015-10-22 09:07:19</Data> ");
        sb.append("    <Evento>Vendido</Evento> ");
        sb.append("</EventoDeCupom>");
        p.enviar(sb.toString(), Rotas.MEX);

    }
}
