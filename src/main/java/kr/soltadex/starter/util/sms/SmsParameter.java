package kr.soltadex.starter.util.sms;

import lombok.Data;

/**
 * One message: the numbers (comma-separated), the signature, the template and its JSON
 * parameters.
 */
@Data
public class SmsParameter {

    private String phoneNumbers;

    private String signName;

    private String templateCode;

    /**
     * Sent as one string, so callers serialize the JSON themselves.
     */
    private String templateParam;
}
