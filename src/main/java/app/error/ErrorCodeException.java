/*
 * Unchecked exception that carries an int code; neither constructor sets it, so it stays -1 unless
 * the public field is assigned.
 */
package app.error;

public class ErrorCodeException extends RuntimeException {


    public static final int DEFAULT_ERROR_CODE = -1;

    public int errorCode = DEFAULT_ERROR_CODE;

    public int getErrorCode() {
        return errorCode;
    }

    public ErrorCodeException(String message, Throwable cause) {
        super(message, cause);

    }

    public ErrorCodeException(String message) {
        super(message);
    }
}
