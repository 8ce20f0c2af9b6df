/*
 * Runs web-layer checks inside the full test application. These cover SMS sending through the
 * injected SmsSender, the Swagger document, and controller calls through MockMvc, whose JSON
 * bodies carry status and msg. The auth check, the exception handler and the web-log aspect are
 * observed only from outside, through those bodies, HTTP statuses and captured console output.
 */
package kr.soltadex.starter.web;

import static org.hamcrest.Matchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.whale.cloud.demo.TestApplication;

import java.net.URL;

import kr.soltadex.starter.util.sms.SmsParameter;
import kr.soltadex.starter.util.sms.SmsSendResult;
import kr.soltadex.starter.util.sms.SmsSender;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.rule.OutputCapture;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.util.StreamUtils;

/**
 * SMS through the stand-in, Swagger, the auth and web-log aspects and the global
 * exception handler, on the test service's controllers.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = TestApplication.class)
@AutoConfigureMockMvc
public class WebJobsTest {

    /**
     * Captures console output during each test so the web-log test can search the logged lines.
     */
    @Rule
    public OutputCapture output = new OutputCapture();

    @Autowired
    MockMvc mvc;

    @Autowired
    SmsSender smsSender;

    /**
     * Every send uses the same sign name, template and template parameters; only the phone number
     * varies.
     */
    private SmsParameter sms(String phone) {
        SmsParameter sms = new SmsParameter();
        sms.setPhoneNumbers(phone);
        sms.setSignName("Starter");
        sms.setTemplateCode("SMS_0001");
        sms.setTemplateParam("{\"code\":\"1234\"}");
        return sms;
    }

    @Test
    public void smsIsSentAndRefused() throws Exception {
        SmsSendResult sent = smsSender.send(sms("13800138000"));
        assertTrue(sent.isSuccess());
        assertEquals("OK", sent.getCode());
        // The local SMS endpoint's sent log must include the BizId the sender returned, showing
        // the message reached it.
        String log = StreamUtils.copyToString(new URL("http://127.0.0.1:9091/sent").openStream(), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(log.contains("\"BizId\":\"" + sent.getBizId() + "\""));
        // A three-digit number is refused with a provider error code, and send returns a failed
        // result rather than throwing.
        SmsSendResult refused = smsSender.send(sms("123"));
        assertFalse(refused.isSuccess());
        assertEquals("isv.MOBILE_NUMBER_ILLEGAL", refused.getCode());
    }

    @Test
    public void swaggerListsTheControllerPaths() throws Exception {
        // The generated API document must list the demo controller's open path.
        mvc.perform(get("/v2/api-docs")).andExpect(status().isOk())
                .andExpect(content().string(containsString("/demo/open")));
    }

    @Test
    public void authCheckAroundControllerMappings() throws Exception {
        // /demo/session needs an access key and none is sent, while /demo/open passes without one.
        // /demo/fail answers FAILED with the message broken.
        mvc.perform(get("/demo/session")).andExpect(jsonPath("$.status").value("FAILED"))
                .andExpect(jsonPath("$.msg").value("AccessKey is not exisit"));
        mvc.perform(get("/demo/open").param("name", "kim")).andExpect(jsonPath("$.status").value("SUCCESS"))
                .andExpect(jsonPath("$.msg").value("hello kim"));
        mvc.perform(get("/demo/fail")).andExpect(jsonPath("$.status").value("FAILED"))
                .andExpect(jsonPath("$.msg").value("broken"));
    }

    @Test
    public void exceptionsAnswerAsDataResponses() throws Exception {
        // Common and service exceptions are answered with HTTP 200 and a FAILED body carrying the
        // exception message. A parameter error gives 400, a GET on a mapping that refuses it gives
        // 405, and a runtime exception gives 500, each still with a JSON body.
        mvc.perform(get("/errors/common")).andExpect(status().isOk())
                .andExpect(jsonPath("$.status").value("FAILED")).andExpect(jsonPath("$.msg").value("common failure"));
        mvc.perform(get("/errors/service")).andExpect(status().isOk()).andExpect(jsonPath("$.msg").value("service failure"));
        mvc.perform(get("/errors/param")).andExpect(status().isBadRequest()).andExpect(jsonPath("$.status").value("FAILED"));
        mvc.perform(get("/errors/post")).andExpect(status().isMethodNotAllowed()).andExpect(jsonPath("$.msg").value("不支持请求方法"));
        mvc.perform(get("/errors/runtime")).andExpect(status().isInternalServerError()).andExpect(jsonPath("$.msg").value("runtime failure"));
    }

    @Test
    public void webLogKeepsTheResultAndLogsTheCall() throws Exception {
        mvc.perform(get("/demo/weblog").param("name", "lee")).andExpect(jsonPath("$.msg").value("logged lee"));
        String logged = output.toString();
        // MockMvc requests use host localhost by default, which is why the logged URL names it;
        // the response is logged as JSON with msg before status.
        assertTrue(logged.contains("weblog demo URL: http://localhost/demo/weblog, HTTP Method: GET, Class Method: com.whale.cloud.demo.controller.DemoController.webLog, Args: [lee]"));
        assertTrue(logged.contains("weblog demo Response: {\"msg\":\"logged lee\",\"status\":\"SUCCESS\"}"));
    }
}
