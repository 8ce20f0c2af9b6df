/*
 * Builds one generic SendSms request per message from SmsParameter and posts it through a client
 * created once in the constructor from the configured key pair. It then turns either the JSON
 * answer or a client error into an SmsSendResult.
 */
package kr.soltadex.starter.util.sms;

import com.alibaba.fastjson.JSONObject;
import com.aliyuncs.CommonRequest;
import com.aliyuncs.CommonResponse;
import com.aliyuncs.DefaultAcsClient;
import com.aliyuncs.IAcsClient;
import com.aliyuncs.exceptions.ClientException;
import com.aliyuncs.http.MethodType;
import com.aliyuncs.profile.DefaultProfile;

/**
 * Sends through the Aliyun SMS API (action SendSms, version 2017-05-25) at the configured domain.
 */
public class AliyunSmsSender implements SmsSender {

    private final AliyunSmsProperties properties;

    private final IAcsClient client;

    public AliyunSmsSender(AliyunSmsProperties properties) {
        this.properties = properties;
        // The client is built once here and reused for every send.
        this.client = new DefaultAcsClient(DefaultProfile.getProfile("cn-hangzhou",
                properties.getAccessKeyId(), properties.getAccessKeySecret()));
    }

    @Override
    public SmsSendResult send(SmsParameter sms) {
        CommonRequest request = new CommonRequest();
        request.setSysMethod(MethodType.POST);
        request.setSysDomain(properties.getDomain());
        request.setSysVersion("2017-05-25");
        request.setSysAction("SendSms");
        request.putQueryParameter("PhoneNumbers", sms.getPhoneNumbers());
        request.putQueryParameter("SignName", sms.getSignName());
        request.putQueryParameter("TemplateCode", sms.getTemplateCode());
        request.putQueryParameter("TemplateParam", sms.getTemplateParam());
        SmsSendResult result = new SmsSendResult();
        try {
            CommonResponse response = client.getCommonResponse(request);
            // The answer body is parsed as JSON, and its Code, Message and BizId are copied into
            // the result.
            JSONObject answer = JSONObject.parseObject(response.getData());
            result.setCode(answer.getString("Code"));
            result.setMessage(answer.getString("Message"));
            result.setBizId(answer.getString("BizId"));
        } catch (ClientException e) {
            result.setCode(e.getErrCode());
            result.setMessage(e.getErrMsg());
        }
        // Success is derived in one place for both paths: only Code "OK" counts, so an error code
        // from either the service or the client leaves success false.
        result.setSuccess("OK".equals(result.getCode()));
        return result;
    }
}
