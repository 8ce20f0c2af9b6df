package kr.soltadex.starter.util.sms;

/**
 * @ClassName: SmsSender
 * @Description: 短信处理类
 */
public interface SmsSender {
    /**
     * Sends one message per call and returns its outcome as a result object.
     */
    SmsSendResult send(SmsParameter sms);
}
