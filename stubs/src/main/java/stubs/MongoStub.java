/*
 * Runs mongo-java-server's in-memory backend on a loopback port and answers saslStart and
 * saslContinue itself with SCRAM-SHA-1 for the one user given on the command line, handing every
 * other command to the backend.
 */
package stubs;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import de.bwaldvogel.mongo.bson.BinData;
import de.bwaldvogel.mongo.bson.Document;
import io.netty.channel.Channel;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for a MongoDB server: mongo-java-server's memory backend on 127.0.0.1, plus the
 * server side of SCRAM-SHA-1 for one user, so a client that sends a credential logs in for real.
 * Usage: MongoStub PORT USER PASSWORD
 */
public class MongoStub extends MemoryBackend {

    private static final int ITERATIONS = 4096;

    private final String user;
    private final String password;
    private final byte[] salt = new byte[16];
    private final Map<Integer, String[]> conversations = new HashMap<>();
    private int nextConversation = 1;

    MongoStub(String user, String password) {
        this.user = user;
        this.password = password;
        new SecureRandom().nextBytes(salt);
    }

    public static void main(String[] args) {
        MongoServer server = new MongoServer(new MongoStub(args[1], args[2]));
        server.bind("127.0.0.1", Integer.parseInt(args[0]));
        System.out.println("mongo stand-in on 127.0.0.1:" + args[0]);
    }

    @Override
    public Document handleCommand(Channel channel, String databaseName, String command, Document query) {
        try {
            if ("saslStart".equals(command)) {
                return saslStart(query);
            }
            if ("saslContinue".equals(command)) {
                return saslContinue(query);
            }
        } catch (Exception e) {
            return new Document("ok", 0.0).append("errmsg", "Authentication failed.").append("code", 18);
        }
        // Other commands run without any login check, unlike a MongoDB server started with access
        // control.
        return super.handleCommand(channel, databaseName, command, query);
    }

    private synchronized Document saslStart(Document query) {
        // Only SCRAM-SHA-1 is accepted here, while MongoDB servers also offer SCRAM-SHA-256.
        if (!"SCRAM-SHA-1".equals(query.get("mechanism"))) {
            throw new IllegalArgumentException("mechanism");
        }
        String clientFirst = new String(bytes(query.get("payload")), StandardCharsets.UTF_8);
        String bare = clientFirst.substring(clientFirst.indexOf("n="));
        String name = attribute(bare, "n");
        // The user is matched by name alone, whatever database the request names, unlike MongoDB,
        // which looks users up in the authentication database.
        if (!user.equals(name)) {
            throw new IllegalArgumentException("user");
        }
        byte[] random = new byte[18];
        new SecureRandom().nextBytes(random);
        String nonce = attribute(bare, "r") + Base64.getEncoder().encodeToString(random);
        String serverFirst = "r=" + nonce + ",s=" + Base64.getEncoder().encodeToString(salt) + ",i=" + ITERATIONS;
        int id = nextConversation++;
        conversations.put(id, new String[]{bare, serverFirst, nonce, null});
        return reply(id, false, serverFirst);
    }

    private synchronized Document saslContinue(Document query) throws Exception {
        int id = ((Number) query.get("conversationId")).intValue();
        String[] state = conversations.get(id);
        if (state == null) {
            throw new IllegalArgumentException("conversation");
        }
        if (state[3] != null) {
            conversations.remove(id);
            return reply(id, true, "");
        }
        String clientFinal = new String(bytes(query.get("payload")), StandardCharsets.UTF_8);
        String withoutProof = clientFinal.substring(0, clientFinal.lastIndexOf(",p="));
        if (!state[2].equals(attribute(clientFinal, "r"))) {
            throw new IllegalArgumentException("nonce");
        }
        String authMessage = state[0] + "," + state[1] + "," + withoutProof;
        byte[] saltedPassword = saltedPassword();
        byte[] clientKey = hmac(saltedPassword, "Client Key");
        byte[] storedKey = MessageDigest.getInstance("SHA-1").digest(clientKey);
        byte[] clientSignature = hmac(storedKey, authMessage);
        byte[] proof = Base64.getDecoder().decode(attribute(clientFinal, "p"));
        byte[] candidate = new byte[proof.length];
        for (int i = 0; i < proof.length; i++) {
            candidate[i] = (byte) (proof[i] ^ clientSignature[i]);
        }
        if (!MessageDigest.isEqual(storedKey, MessageDigest.getInstance("SHA-1").digest(candidate))) {
            conversations.remove(id);
            throw new IllegalArgumentException("proof");
        }
        byte[] serverSignature = hmac(hmac(saltedPassword, "Server Key"), authMessage);
        state[3] = "verified";
        return reply(id, false, "v=" + Base64.getEncoder().encodeToString(serverSignature));
    }

    private byte[] saltedPassword() throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest((user + ":mongo:" + password).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : md5) {
            hex.append(String.format("%02x", b));
        }
        PBEKeySpec spec = new PBEKeySpec(hex.toString().toCharArray(), salt, ITERATIONS, 160);
        return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
    }

    private static byte[] hmac(byte[] key, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key, "HmacSHA1"));
        return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    private static Document reply(int id, boolean done, String payload) {
        return new Document("conversationId", id).append("done", done)
                .append("payload", new BinData(payload.getBytes(StandardCharsets.UTF_8))).append("ok", 1.0);
    }

    private static byte[] bytes(Object payload) {
        return payload instanceof BinData ? ((BinData) payload).getData() : (byte[]) payload;
    }

    private static String attribute(String message, String name) {
        for (String part : message.split(",")) {
            if (part.startsWith(name + "=")) {
                return part.substring(name.length() + 1);
            }
        }
        throw new IllegalArgumentException(name);
    }
}
