package kr.soltadex.common.exception;

/**
 * Unchecked error with a code; the message is the text shown to the caller.
 */
public class CommonException extends RuntimeException {

    /**
     * The code is kept apart from the message and is not part of getMessage().
     */
    private final String code;

    public CommonException(String code, String msg) {
        super(msg);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
