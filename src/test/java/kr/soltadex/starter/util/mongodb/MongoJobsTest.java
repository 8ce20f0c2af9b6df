/*
 * Exercises the insert, delete, update, query and findOne helpers of MongodbClient, the BigDecimal
 * mapping of MongoTemplate, rejection of bad credentials by the server, and the two aspects that
 * write to MongoDB: the consume log around ConsumeLogListener and the sys log around /demo/syslog.
 * The helpers share one collection, which @Before empties and refills with five numbered
 * documents, so each test starts from exactly that set. Log assertions read the log collections
 * directly through the template.
 */
package kr.soltadex.starter.util.mongodb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.MongoCredential;
import com.mongodb.MongoClientOptions;
import com.mongodb.MongoTimeoutException;
import com.mongodb.ServerAddress;
import com.whale.cloud.demo.ConsumeLogListener;
import com.whale.cloud.demo.TestApplication;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.soltadex.common.exception.CommonException;

import org.bson.types.Decimal128;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;

/**
 * The MongoDB client and template, the consume log and the sys log against the MongoDB stand-in of
 * stubs/start.sh.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = TestApplication.class)
@AutoConfigureMockMvc
public class MongoJobsTest {

    private static final String C = "starter_test";

    @Autowired
    MongodbClient mongodbConnection;

    @Autowired
    MongoTemplate mongoTemplate;

    @Autowired
    ConsumeLogListener listener;

    @Autowired
    MockMvc mvc;

    /**
     * The log collections are cleared as well, so the log tests can count records without
     * leftovers from earlier runs.
     */
    @Before
    public void clean() {
        for (String name : new String[]{C, "def_mq_consume_log", "def_sys_log", "priced"}) {
            mongoTemplate.getCollection(name).remove(new BasicDBObject());
        }
        // Seeds n from 1 to 5. Odd n gets group odd (three documents) and even n gets group even
        // (two). Each document's day string ends in its n, and the range test depends on that.
        for (int i = 1; i <= 5; i++) {
            Map<String, Object> doc = new HashMap<>();
            doc.put("n", i);
            doc.put("group", i % 2 == 0 ? "even" : "odd");
            doc.put("day", "2026-01-0" + i);
            assertTrue(mongodbConnection.insert(C, doc));
        }
    }

    @Test
    public void insertDeleteAndWholeDocumentUpdate() {
        // delete reports whether anything was removed: true on the first call, false once n=1 is
        // gone.
        assertTrue(mongodbConnection.delete(C, Collections.singletonMap("n", 1)));
        assertFalse(mongodbConnection.delete(C, Collections.singletonMap("n", 1)));
        Map<String, Object> replacement = Collections.singletonMap("n", 20);
        // With Maps the argument order is collection, new document, then condition. The new
        // document replaces the whole match, so the group field disappears.
        assertTrue(mongodbConnection.update(C, replacement, Collections.singletonMap("n", 2)));
        List found = mongodbConnection.query(C, Collections.singletonMap("n", 20));
        assertEquals(1, found.size());
        assertFalse(((Map) found.get(0)).containsKey("group"));
    }

    @Test
    public void setUpdatesAndTheirErrors() {
        // With BasicDBObjects the second argument is the condition and the third holds the fields
        // to set. Only group changes and day keeps its value, and the call returns 1 for the one
        // updated document.
        assertEquals(1, mongodbConnection.update(C, new BasicDBObject("n", 3), new BasicDBObject("group", "three")));
        assertEquals("three", mongodbConnection.findOne(C, new BasicDBObject("n", 3)).getString("group"));
        assertEquals("2026-01-03", mongodbConnection.findOne(C, new BasicDBObject("n", 3)).getString("day"));
        // updates returns the driver's WriteResult. When nothing matches, getN() is 0 and no error
        // is raised.
        assertEquals(0, mongodbConnection.updates(C, new BasicDBObject("n", 99), new BasicDBObject("x", 1)).getN());
        try {
            // An empty condition is refused with a CommonException instead of matching every
            // document. A null update document, below, is refused the same way with its own
            // message.
            mongodbConnection.update(C, new BasicDBObject(), new BasicDBObject("x", 1));
            fail();
        } catch (CommonException e) {
            assertEquals("更新语句条件不能为空", e.getMessage());
        }
        try {
            mongodbConnection.updates(C, new BasicDBObject("n", 1), null);
            fail();
        } catch (CommonException e) {
            assertEquals("更新语句不能为空", e.getMessage());
        }
    }

    @Test
    public void queriesWithPagingSortAndRange() {
        assertEquals(3, mongodbConnection.query(C, new BasicDBObject("group", "odd")).size());
        // Sorted descending on n, the order is 5,4,3,2,1. The two arguments of 2 select the second
        // pair of size two, so the page holds 3 and then 2.
        JSONArray page = mongodbConnection.query(C, new BasicDBObject(), 2, 2, "n", -1);
        assertEquals(2, page.size());
        assertEquals(3, page.getJSONObject(0).getIntValue("n"));
        assertEquals(2, page.getJSONObject(1).getIntValue("n"));
        // rangeQuery builds a condition on day that includes both bounds, so the second, third and
        // fourth day strings match: three documents.
        JSONArray range = mongodbConnection.query(C, MongodbClient.rangeQuery("day", "2026-01-02", "2026-01-04"));
        assertEquals(3, range.size());
    }

    @Test
    public void findOneWithProjectionAndErrors() {
        JSONObject whole = mongodbConnection.findOne(C, new BasicDBObject("n", 4));
        assertEquals("even", whole.getString("group"));
        // The result exposes the document id under the key id, without the _id key.
        assertTrue(whole.containsKey("id"));
        assertFalse(whole.containsKey("_id"));
        // The projection keeps only day, so group is absent. A condition with no match returns
        // null rather than throwing.
        JSONObject part = mongodbConnection.findOne(C, new BasicDBObject("n", 4), new BasicDBObject("day", 1));
        assertEquals("2026-01-04", part.getString("day"));
        assertFalse(part.containsKey("group"));
        assertNull(mongodbConnection.findOne(C, new BasicDBObject("n", 99)));
        try {
            // An empty collection name and an empty condition each throw a CommonException with a
            // different message.
            mongodbConnection.findOne("", new BasicDBObject("n", 1));
            fail();
        } catch (CommonException e) {
            assertEquals("查询表不能为空", e.getMessage());
        }
        try {
            mongodbConnection.findOne(C, new BasicDBObject());
            fail();
        } catch (CommonException e) {
            assertEquals("查询条件不能为空", e.getMessage());
        }
    }

    public static class Priced {
        public String name = "tea";
        public BigDecimal price = new BigDecimal("12.34");
    }

    @Test
    public void bigDecimalIsStoredAsDecimal128AndReadBack() {
        // Reading the raw DBObject shows the stored type: the template saves a BigDecimal as
        // Decimal128. Reading it back through the class restores an equal BigDecimal, scale
        // included.
        mongoTemplate.save(new Priced(), "priced");
        DBObject stored = mongoTemplate.getCollection("priced").findOne();
        assertEquals(new Decimal128(new BigDecimal("12.34")), stored.get("price"));
        assertEquals(new BigDecimal("12.34"), mongoTemplate.findOne(new Query(), Priced.class, "priced").price);
    }

    @Test
    public void wrongPasswordIsRefused() {
        // A separate client with a wrong password. The three-second server selection timeout makes
        // the refusal surface quickly, as a MongoTimeoutException whose message carries the
        // authentication failure.
        MongoClient client = new MongoClient(new ServerAddress("127.0.0.1", 27017),
                Collections.singletonList(MongoCredential.createScramSha1Credential("starter", "admin", "wrong".toCharArray())),
                MongoClientOptions.builder().serverSelectionTimeout(3000).build());
        try {
            client.getDatabase("starter").runCommand(new org.bson.Document("ping", 1));
            fail();
        } catch (MongoTimeoutException e) {
            assertTrue(e.getMessage().contains("Authentication failed"));
        } finally {
            client.close();
        }
    }

    @Test
    public void consumeLogRecordsSuccessAndFailure() {
        JSONObject param = JSONObject.parseObject("{topic:'orders',tag:'paid',group:'g1',msg:'m1'}");
        // The listener is the Spring bean, so the call passes through the proxy that the
        // consume-log aspect wraps around it. An instance created with new would not be advised.
        assertEquals("handled m1", listener.consume(param));
        // The log record copies fields of the message argument, so it can be found by msg and
        // carries the topic and the status.
        DBObject success = mongoTemplate.getCollection("def_mq_consume_log").findOne(new BasicDBObject("msg", "m1"));
        assertEquals("SUCCESS", success.get("status"));
        assertEquals("orders", success.get("topic"));
        try {
            listener.consumeAndFail(JSONObject.parseObject("{topic:'orders',tag:'paid',msg:'m2'}"));
            fail();
        } catch (IllegalStateException expected) {
            // The exception still reaches the caller, and by then exactly one FAILURE record
            // exists for m2, whose error is the exception message.
            DBObject failure = mongoTemplate.getCollection("def_mq_consume_log").findOne(new BasicDBObject("status", "FAILURE"));
            assertEquals("cannot handle m2", failure.get("error"));
            assertEquals(1, mongoTemplate.getCollection("def_mq_consume_log").count(new BasicDBObject("msg", "m2")));
        }
    }

    @Test
    public void sysLogLetsTheCallProceedAndWritesALog() throws Exception {
        // The session attributes supply the user, company code and role that the sys log records.
        // The endpoint's own reply still comes back, so the aspect lets the call proceed.
        mvc.perform(get("/demo/syslog").sessionAttr("user_id", 7).sessionAttr("corp_code", "C1").sessionAttr("role", "admin"))
                .andExpect(jsonPath("$.msg").value("exported"));
        // The user id was an Integer in the session but is looked up as the string 7, so the log
        // stores it as text.
        DBObject log = mongoTemplate.getCollection("def_sys_log").findOne(new BasicDBObject("user_id", "7"));
        assertEquals("export", log.get("operation"));
        assertEquals("goods", log.get("title"));
        assertEquals("C1", log.get("corp_code"));
        assertEquals("SUCCESS", log.get("status"));
        assertEquals("sysLog", log.get("method_name"));
        // With no session attributes at all, the call still succeeds and is still logged, which
        // makes two records.
        mvc.perform(get("/demo/syslog")).andExpect(jsonPath("$.msg").value("exported"));
        assertEquals(2, mongoTemplate.getCollection("def_sys_log").count());
    }
}
