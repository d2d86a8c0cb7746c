package app.data;

/**
 * A failed request: the server's Code and Msg, or one of the app's own codes
 * (-1 no data, -2 empty list, 10001 no response, 10002 no Boolean result).
 */
public class ApiException extends RuntimeException {
    public int code;

    public ApiException(int code) {
        this.code = code;
    }

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
