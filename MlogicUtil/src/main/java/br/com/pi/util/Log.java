/*
 * Prints errors to standard error under the origin object's class name.
 */
package br.com.pi.util;

public class Log {

	public static void erro(Object origem, Object erro) {
		System.err.println(origem.getClass().getName() + ": " + erro);
		if (erro instanceof Throwable) {
			((Throwable) erro).printStackTrace();
		}
	}
}
