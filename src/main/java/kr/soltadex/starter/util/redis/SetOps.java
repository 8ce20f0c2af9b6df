/*
 * Spring component that runs set commands through the shared RedisTemplate. addItem also refreshes
 * the expiry of the whole set, while the other methods leave expiry untouched. Membership, size,
 * union and member reads pass straight through to SetOperations.
 */
package kr.soltadex.starter.util.redis;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import lombok.Data;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.SetOperations;
import org.springframework.stereotype.Component;

@Data
@Component
public class SetOps {
    @Autowired
    private RedisTemplate<String, Object> redisTemplate;

    public boolean addItem(String key, Object item, Long secs) {
        SetOperations<String, Object> setOperations = redisTemplate.opsForSet();
        setOperations.add(key, item);
        // The expiry covers the whole set and is reset on every add, so the set expires secs after
        // its latest add, not per member.
        redisTemplate.expire(key, secs, TimeUnit.SECONDS);
        return true;
    }

    public boolean removeItem(String key, Object... item) {
        SetOperations<String, Object> setOperations = redisTemplate.opsForSet();
        setOperations.remove(key, item);

        return true;
    }

    /**
     * Reads the set without changing it: true when every given member is in it.
     */
    public boolean getItem(String key, Object... item) {
        // With no members given the loop never runs and the result is true. Checking stops at the
        // first missing member.
        SetOperations<String, Object> setOperations = redisTemplate.opsForSet();
        for (Object member : item) {
            if (!setOperations.isMember(key, member)) {
                return false;
            }
        }
        return true;
    }


    public Long getSize(String key) {
        SetOperations<String, Object> setOperations = redisTemplate.opsForSet();
        return setOperations.size(key);
    }

    public Set<Object> union(String key, String otherKey) {
        SetOperations<String, Object> setOperations = redisTemplate.opsForSet();
        return setOperations.union(key, otherKey);
    }

    /**
     * Unions key with every key in the collection.
     */
    public Set<Object> union(String key, Collection<String> collection) {
        SetOperations<String, Object> setOperations = redisTemplate.opsForSet();
        return setOperations.union(key, collection);
    }

    public Set<Object> getAll(String key) {
        SetOperations<String, Object> setOperations = redisTemplate.opsForSet();
        return setOperations.members(key);
    }

    public Set query_keys(String key) {
        Set result = null;
        try {
            result = redisTemplate.keys(key);
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike RedisClient.query_keys, the error is rethrown after printing, so a failure
            // never turns into a null result.
            throw e;
        }
        return result;
    }

    /**
     * 清除缓存
     *
     * @param key
     */
    public void remove(String key) {
        // The whole set goes with its key.
        redisTemplate.delete(key);
    }
}
