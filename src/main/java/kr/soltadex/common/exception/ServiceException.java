package kr.soltadex.common.exception;

/**
 * Unchecked business error; getMsg() is the text answered to the client.
 */
public class ServiceException extends RuntimeException {

    public ServiceException(String msg) {
        super(msg);
    }

    /**
     * Same text as getMessage(); both read the message set in the constructor.
     */
    public String getMsg() {
        return getMessage();
    }
}
