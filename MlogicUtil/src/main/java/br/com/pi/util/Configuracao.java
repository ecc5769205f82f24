/*
 * Loads configuracao.properties from the classpath once, when the class is initialised, into the
 * single shared instance that get reads from; get returns null for an absent key.
 */
package br.com.pi.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public class Configuracao {
	private static final Configuracao instancia = new Configuracao();
	private final Properties propriedades = new Properties();

	private Configuracao() {
		try (InputStream entrada = Configuracao.class.getClassLoader().getResourceAsStream("configuracao.properties")) {
			propriedades.load(entrada);
		} catch (IOException ex) {
			// A read failure surfaces as an unchecked error during class initialisation.
			throw new UncheckedIOException(ex);
		}
	}

	public static Configuracao getInstancia() {
		return instancia;
	}

	public String get(String chave) {
		return propriedades.getProperty(chave);
	}
}
