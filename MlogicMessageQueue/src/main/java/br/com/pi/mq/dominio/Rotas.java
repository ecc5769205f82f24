/*
 * Names the three routing keys that producers and consumers share. getRotas builds a new mutable
 * list of all three on each call.
 */
package br.com.pi.mq.dominio;

import java.util.ArrayList;
import java.util.List;

public class Rotas {

	public static final String PREVENDA = "prevenda";
	public static final String MEX = "mex";
	public static final String DIRECTOR_MERCADO_LOGIC = "director-mercado-logic";

	public static List<String> getRotas() {
		List<String> rotas = new ArrayList<String>();
		rotas.add(PREVENDA);
		rotas.add(MEX);
		rotas.add(DIRECTOR_MERCADO_LOGIC);
		return rotas;
	}

}
