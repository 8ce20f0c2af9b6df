/*
 * Serves each request from in-memory maps, taking the first path segment as the bucket and the
 * rest as the key.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Aliyun OSS: answers, path style, the calls the com.aliyun.oss client makes for
 * buckets (exists through ?acl, create, set ACL, list) and objects (put, get, head, delete),
 * keeping everything in memory. Signatures are not checked. Usage: OssStub PORT
 */
public class OssStub {

    private static final Map<String, String> ACLS = new ConcurrentHashMap<>();
    private static final Map<String, TreeMap<String, byte[]>> BUCKETS = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", OssStub::handle);
        server.start();
        System.out.println("oss stand-in on 127.0.0.1:" + args[0]);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            String query = exchange.getRequestURI().getRawQuery();
            int slash = path.indexOf('/');
            String bucket = slash < 0 ? path : path.substring(0, slash);
            String key = slash < 0 ? "" : path.substring(slash + 1);
            String method = exchange.getRequestMethod();
            byte[] body = exchange.getRequestBody().readAllBytes();
            TreeMap<String, byte[]> objects = BUCKETS.get(bucket);
            if (key.isEmpty() && "PUT".equals(method)) {
                BUCKETS.putIfAbsent(bucket, new TreeMap<>());
                String acl = exchange.getRequestHeaders().getFirst("x-oss-acl");
                ACLS.put(bucket, acl != null ? acl : ACLS.getOrDefault(bucket, "private"));
                send(exchange, 200, null);
            } else if (objects == null) {
                error(exchange, 404, "NoSuchBucket", method);
            } else if (key.isEmpty() && query != null && query.startsWith("acl")) {
                send(exchange, 200, "<AccessControlPolicy><Owner><ID>stub</ID><DisplayName>stub</DisplayName></Owner>"
                        + "<AccessControlList><Grant>" + ACLS.get(bucket) + "</Grant></AccessControlList></AccessControlPolicy>");
            } else if (key.isEmpty()) {
                // Every key comes back in one page, whereas OSS filters by prefix and pages at
                // max-keys. Prefix, marker, delimiter and max-keys in the query are ignored, and
                // IsTruncated is always false. LastModified is the listing time, not the upload
                // time.
                StringBuilder xml = new StringBuilder("<ListBucketResult><Name>").append(bucket)
                        .append("</Name><Prefix></Prefix><Marker></Marker><MaxKeys>100</MaxKeys><Delimiter></Delimiter><IsTruncated>false</IsTruncated>");
                synchronized (objects) {
                    for (Map.Entry<String, byte[]> e : objects.entrySet()) {
                        xml.append("<Contents><Key>").append(e.getKey()).append("</Key><LastModified>").append(Instant.now())
                                .append("</LastModified><ETag>\"0\"</ETag><Type>Normal</Type><Size>").append(e.getValue().length)
                                .append("</Size><StorageClass>Standard</StorageClass><Owner/></Contents>");
                    }
                }
                send(exchange, 200, xml.append("</ListBucketResult>").toString());
            } else if ("PUT".equals(method)) {
                synchronized (objects) {
                    objects.put(key, body);
                }
                // This ETag is a Java array hash, and GET and HEAD answer "0", while OSS gives the
                // MD5 of the content.
                exchange.getResponseHeaders().add("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)) + "\"");
                send(exchange, 200, null);
            } else {
                byte[] data;
                synchronized (objects) {
                    data = "DELETE".equals(method) ? objects.remove(key) : objects.get(key);
                }
                if ("DELETE".equals(method)) {
                    send(exchange, 204, null);
                } else if (data == null) {
                    error(exchange, 404, "NoSuchKey", method);
                } else if ("HEAD".equals(method)) {
                    exchange.getResponseHeaders().add("Content-Length", String.valueOf(data.length));
                    exchange.getResponseHeaders().add("ETag", "\"0\"");
                    exchange.sendResponseHeaders(200, -1);
                } else {
                    // Content-Type is always octet-stream here and a Range header is ignored,
                    // unlike OSS.
                    exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
                    exchange.getResponseHeaders().add("ETag", "\"0\"");
                    exchange.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(data);
                    }
                }
            }
        } finally {
            exchange.close();
        }
    }

    private static void error(HttpExchange exchange, int status, String code, String method) throws IOException {
        if ("HEAD".equals(method)) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        send(exchange, status, "<Error><Code>" + code + "</Code><Message>" + code + "</Message><RequestId>stub</RequestId><HostId>127.0.0.1</HostId></Error>");
    }

    private static void send(HttpExchange exchange, int status, String xml) throws IOException {
        exchange.getResponseHeaders().add("x-oss-request-id", "stub");
        if (xml == null) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/xml");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
