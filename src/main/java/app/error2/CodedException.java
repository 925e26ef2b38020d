/*
 * Checked exception that carries an integer code along with the usual message and cause.
 */
package app.error2;

public class CodedException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructors that take no code leave -1 here, and getCode returns it.
	 */
	private int code = -1;


    public CodedException() {
    }

    public CodedException(String message) {
        super(message);
    }

    public CodedException(String message, int code) {
        super(message);
        this.code = code;
    }

    public CodedException(String message, Throwable cause) {
        super(message, cause);
    }

    public CodedException(String message, Throwable cause, int code) {
        super(message, cause);
        this.code = code;
    }

    public CodedException(Throwable cause) {
        super(cause);
    }

    public int getCode() {
        return code;
    }

}
