package kr.soltadex.starter.util.sms;

import lombok.Data;

/**
 * Outcome of one send: success when the service answers Code OK.
 */
@Data
public class SmsSendResult {

    /**
     * AliyunSmsSender sets this from code: true only when code is exactly "OK".
     */
    private boolean success;

    private String code;

    private String message;

    private String bizId;
}
