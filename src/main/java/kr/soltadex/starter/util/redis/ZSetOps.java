/*
 * Each method fetches the sorted-set operations from the injected RedisTemplate, forwards one call
 * and returns Redis's answer unchanged. Keys are strings, and members are any object the
 * template's serializer handles.
 */
package kr.soltadex.starter.util.redis;

import java.util.Set;

import lombok.Data;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.ZSetOperations;
import org.springframework.stereotype.Component;

/**
 * Thin wrappers over the sorted-set operations of the shared RedisTemplate.
 */
@Data
@Component
public class ZSetOps {
    @Autowired
    private RedisTemplate<String, Object> redisTemplate;

    public boolean addItem(String key, Object item, double score) {
        ZSetOperations<String, Object> zSetOperations = redisTemplate.opsForZSet();
        // Returns whether the member was new. Adding an existing member again only updates its
        // score and returns false.
        return zSetOperations.add(key, item, score);
    }

    public Long removeItem(String key, Object... item) {
        ZSetOperations<String, Object> zSetOperations = redisTemplate.opsForZSet();
        // Counts only the members actually removed; absent ones add nothing.
        return zSetOperations.remove(key, item);
    }

    public Double getScore(String key, Object item) {
        ZSetOperations<String, Object> zSetOperations = redisTemplate.opsForZSet();
        // Null when the member is not in the set.
        return zSetOperations.score(key, item);
    }

    public Long getSize(String key) {
        ZSetOperations<String, Object> zSetOperations = redisTemplate.opsForZSet();
        return zSetOperations.zCard(key);
    }

    /**
     * Members from start to end by rank, lowest score first; -1 is the last.
     */
    public Set<Object> range(String key, long start, long end) {
        ZSetOperations<String, Object> zSetOperations = redisTemplate.opsForZSet();
        // For example, range(key, 0, -1) is every member, and range(key, 0, 2) is the three
        // lowest.
        return zSetOperations.range(key, start, end);
    }

    public Set<Object> rangeByScore(String key, double min, double max) {
        ZSetOperations<String, Object> zSetOperations = redisTemplate.opsForZSet();
        // Both bounds are inclusive: with min 1 and max 3, members scored exactly 1 or 3 are
        // returned.
        return zSetOperations.rangeByScore(key, min, max);
    }
}
