/*
 * Exercises the Redis helpers end to end. Each test takes one operations object from the injected
 * RedisClient (values, sets, lists or sorted sets), writes keys under the P prefix and checks what
 * reads back. The client keeps its selected database as state between calls. The @After cleanup
 * therefore resets it to 0 before deleting every key that matches the prefix. One test instead
 * builds a separate application context to check that the enabling annotation on its own yields a
 * single RedisClient bean.
 */
package kr.soltadex.starter.util.redis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.whale.cloud.demo.TestApplication;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;

import lombok.Data;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.ImportAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * The Redis helpers against the machine's Redis; every key starts with the tests' own prefix.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = TestApplication.class)
public class RedisJobsTest {

    /**
     * Every key a test writes starts with this, which is what lets clean() find and remove them by
     * one pattern without touching other keys.
     */
    private static final String P = "starter-test:";

    @Autowired
    RedisClient redisClient;

    @Data
    public static class Member {
        private String name;
        /**
         * BigDecimal.equals counts scale, so 12.50 must come back as 12.50, not 12.5, for the
         * equality checks in stringAndObjectValues to hold.
         */
        private BigDecimal points;
    }

    @After
    public void clean() {
        // keysAndExpiry switches to database 1 partway through. Resetting first makes the scan
        // below run on database 0, where the keys were written, even if that test stopped before
        // switching back.
        redisClient.setDataBase(0);
        // query_keys yields plain Objects, hence the cast before delete.
        for (Object key : redisClient.query_keys(P + "*")) {
            redisClient.delete((String) key);
        }
    }

    @Test
    public void keysAndExpiry() throws Exception {
        ValueOps values = redisClient.getValueOps();
        values.setValueString(P + "a", "1");
        values.setValueString(P + "b", "2");
        assertEquals(new HashSet<>(Arrays.asList(P + "a", P + "b")), redisClient.query_keys(P + "*"));
        // query_result is expected to give one entry per matching key, two here.
        assertEquals(2, redisClient.query_result(P + "*").size());
        assertTrue(redisClient.exists(P + "a"));
        // One key gets setExpire with 1 and the other an expire-at one second ahead; the test
        // expects both gone after the 2.1 s sleep.
        redisClient.setExpire(P + "a", 1L);
        redisClient.setExpireAt(P + "b", new Date(System.currentTimeMillis() + 1000));
        Thread.sleep(2100);
        assertFalse(redisClient.exists(P + "a"));
        assertFalse(redisClient.exists(P + "b"));

        values.setValueString(P + "c", "3");
        redisClient.remove(P + "c");
        assertFalse(redisClient.exists(P + "c"));
        values.setValueString(P + "d", "4");
        // The database choice persists on the client, so d, written on database 0, is not seen
        // until the client switches back.
        redisClient.setDataBase(1);
        assertFalse(redisClient.exists(P + "d"));
        redisClient.setDataBase(0);
        assertTrue(redisClient.exists(P + "d"));
    }

    @Test
    public void stringAndObjectValues() {
        ValueOps values = redisClient.getValueOps();
        values.setValueStringWithExpire(P + "s", "hello", 60L);
        assertEquals("hello", values.getValueString(P + "s"));
        Member member = new Member();
        member.setName("Kim");
        member.setPoints(new BigDecimal("12.50"));
        values.setValueObjectWithExpire(P + "o", member, 60L);
        // The object comes back as a Member equal to the original, both through the value ops and
        // through query_result, whose map is keyed by the full key.
        assertEquals(member, values.getValueObject(P + "o"));
        Map<String, Object> found = redisClient.query_result(P + "o").get(0);
        assertEquals(member, found.get(P + "o"));
        values.remove(P + "o");
        assertNull(values.getValueObject(P + "o"));
    }

    @Test
    public void sets() {
        SetOps sets = redisClient.getSetOps();
        sets.addItem(P + "s1", "a", 60L);
        sets.addItem(P + "s1", "b", 60L);
        sets.addItem(P + "s2", "c", 60L);
        assertEquals(2L, (long) sets.getSize(P + "s1"));
        // The union of s1 {a, b} and s2 {c} gives {a, b, c}.
        assertEquals(new HashSet<>(Arrays.asList("a", "b", "c")), sets.union(P + "s1", P + "s2"));
        sets.removeItem(P + "s1", "a");
        assertEquals(new HashSet<>(Arrays.asList("b")), sets.getAll(P + "s1"));
        assertTrue(sets.getItem(P + "s1", "b"));
        // With several members the check is expected false if any one is missing; a was removed
        // above.
        assertFalse(sets.getItem(P + "s1", "b", "a"));
        assertEquals(1L, (long) sets.getSize(P + "s1"));
        sets.remove(P + "s1");
        assertFalse(redisClient.exists(P + "s1"));
    }

    /** A service that enables the Redis client without scanning kr.soltadex. */
    @Configuration
    @EnableRedisClient
    @Import(ZSetOps.class)
    @ImportAutoConfiguration(org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration.class)
    static class RedisOnly {
    }

    @Test
    public void enableRedisClientRegistersOneClient() {
        // getBean by type throws when no bean or more than one matches, so success here shows the
        // annotation registers exactly one RedisClient; try-with-resources closes this extra
        // context.
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(RedisOnly.class)) {
            assertTrue(context.getBean(RedisClient.class).getSetOps() != null);
        }
    }

    @Test
    public void lists() {
        ListOps lists = redisClient.getListOps();
        lists.push(P + "stack", "a");
        lists.push(P + "stack", "b");
        // push and pop act as a stack: b, pushed last, comes out first.
        assertEquals("b", lists.pop(P + "stack"));
        lists.in(P + "queue", "a");
        lists.in(P + "queue", "b");
        lists.in(P + "queue", "c");
        // in and out act as a queue: a, in first, leaves first, leaving b, c.
        assertEquals("a", lists.out(P + "queue"));
        assertEquals(Arrays.asList("b", "c"), lists.getAllItem(P + "queue"));
        assertEquals("c", lists.getItemByIndex(P + "queue", 1));
        lists.setItemValueByIndex(P + "queue", 0, "B");
        assertEquals(Arrays.asList("B"), lists.getItemByRange(P + "queue", 0, 0));
        lists.setCacheList(P + "cache", Arrays.asList("x", "y", "z"));
        // The list reads back reversed, z y x, consistent with each element being added at the
        // head in turn.
        assertEquals(Arrays.asList("z", "y", "x"), lists.getAllItem(P + "cache"));
        // Trimming to indexes 0..1 inclusive keeps z and y, so the size is 2.
        lists.trim(P + "cache", 0, 1);
        assertEquals(2L, (long) lists.getSize(P + "cache"));
    }

    @Test
    public void sortedSets() {
        ZSetOps zsets = redisClient.getZSetOps();
        zsets.addItem(P + "z", "low", 1);
        zsets.addItem(P + "z", "high", 9);
        zsets.addItem(P + "z", "mid", 5);
        // Range 0..-1 covers the whole set in ascending score order: low 1, mid 5, high 9.
        assertEquals(Arrays.asList("low", "mid", "high"), Arrays.asList(zsets.range(P + "z", 0, -1).toArray()));
        // Scores 2 to 10 exclude low at 1, leaving mid and high.
        assertEquals(Arrays.asList("mid", "high"), Arrays.asList(zsets.rangeByScore(P + "z", 2, 10).toArray()));
        assertEquals(5.0, zsets.getScore(P + "z", "mid"), 0);
        zsets.removeItem(P + "z", "low");
        assertEquals(2L, (long) zsets.getSize(P + "z"));
    }
}
