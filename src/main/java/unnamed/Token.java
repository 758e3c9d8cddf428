/*
 * Holds one string value that is fixed at construction.
 */
package unnamed;

public class Token {
	public final String value;

	public Token(String value) {
		this.value = value;
	}
}
