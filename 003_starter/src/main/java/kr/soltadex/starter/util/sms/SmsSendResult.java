package kr.soltadex.starter.util.sms;

/**
 * Outcome of one send: success when the service answers Code OK.
 */
public class SmsSendResult {

    private boolean success;

    private String code;

    private String message;

    private String bizId;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }
}
