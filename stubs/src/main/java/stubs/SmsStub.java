/*
 * Decodes parameters from the query and the form body into one map, checks them in order, and
 * records accepted sends in a shared list.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Aliyun SMS API: answers the SendSms action with Code OK and a new BizId, or
 * the API's error codes for a missing parameter (HTTP 400) or a malformed mobile number.
 * GET /sent lists the accepted messages, one JSON object per line. Usage: SmsStub PORT
 */
public class SmsStub {

    private static final List<String> SENT = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", SmsStub::handle);
        server.start();
        System.out.println("sms stand-in on 127.0.0.1:" + args[0]);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            if (exchange.getRequestURI().getPath().equals("/sent")) {
                synchronized (SENT) {
                    send(exchange, 200, String.join("\n", SENT));
                }
                return;
            }
            Map<String, String> params = new HashMap<>();
            String query = exchange.getRequestURI().getRawQuery();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String text : new String[]{query, body}) {
                if (text == null || text.isEmpty()) {
                    continue;
                }
                for (String pair : text.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                                URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                    }
                }
            }
            String requestId = UUID.randomUUID().toString();
            // No AccessKeyId or signature is checked, so requests the real API would reject pass
            // here.
            if (!"SendSms".equals(params.get("Action"))) {
                send(exchange, 400, answer("InvalidAction.NotFound", "Specified api is not found", requestId, null));
                return;
            }
            for (String name : new String[]{"PhoneNumbers", "SignName", "TemplateCode"}) {
                String value = params.get(name);
                if (value == null || value.isEmpty()) {
                    send(exchange, 400, answer("Missing" + name, name + " is mandatory for this action.", requestId, null));
                    return;
                }
            }
            // Any sign name and template code are accepted and TemplateParam is ignored, while the
            // real API rejects unregistered signs and templates.
            for (String number : params.get("PhoneNumbers").split(",")) {
                if (!number.matches("(\\+?\\d{1,3})?1\\d{10}")) {
                    send(exchange, 200, answer("isv.MOBILE_NUMBER_ILLEGAL", "非法手机号", requestId, null));
                    return;
                }
            }
            String bizId = Long.toString(System.nanoTime());
            synchronized (SENT) {
                SENT.add("{\"PhoneNumbers\":\"" + params.get("PhoneNumbers") + "\",\"SignName\":\"" + params.get("SignName")
                        + "\",\"TemplateCode\":\"" + params.get("TemplateCode") + "\",\"BizId\":\"" + bizId + "\"}");
            }
            send(exchange, 200, answer("OK", "OK", requestId, bizId));
        } finally {
            exchange.close();
        }
    }

    private static String answer(String code, String message, String requestId, String bizId) {
        return "{\"Code\":\"" + code + "\",\"Message\":\"" + message + "\",\"RequestId\":\"" + requestId + "\""
                + (bizId == null ? "" : ",\"BizId\":\"" + bizId + "\"") + "}";
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
