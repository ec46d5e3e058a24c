/*
 * Error thrown for operations that are not supported, with a default message.
 */
package app.math.error;

public class NotYetSupportedError extends Error {

	public NotYetSupportedError() {
		this("This functionality is not yet supported");
	}

	public NotYetSupportedError(String message) {
		super(message);
	}
}
