/*
 * Two callbacks keyed by an int id: a back-navigation request and a URL lookup.
 */
package my.bravimex.lanrirel;

public interface MessageListener {
	Boolean onWebViewGoBackListener(int id);

	String getWebViewURLListener(int id);
}
