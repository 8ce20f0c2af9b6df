/*
 * Stores and reads single Redis values in two kinds: plain strings through StringRedisTemplate and
 * arbitrary objects through the object-typed RedisTemplate. The two templates may serialize
 * differently, so a value should be read with the getter of the kind it was written with. The
 * expiring setters write the value first and set the TTL as a second command, so the key briefly
 * exists without expiry and keeps none if the second call fails.
 */
package kr.soltadex.starter.util.redis;

import java.util.Date;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import lombok.Data;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.core.ValueOperations;
import org.springframework.stereotype.Component;

@Data
@Component
public class ValueOps {
    private final static Logger log = LogManager.getLogger(ValueOps.class);
    @Autowired
    private RedisTemplate<String, Object> redisTemplate;

    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    /**
     * 以String形式存入redis
     * @param key
     * @param value
     * @param secs 存活时间，单位--秒
     * @return
     */
    public boolean setValueStringWithExpire(String key, String value, Long secs){
        ValueOperations<String, String> valueOperations = stringRedisTemplate.opsForValue();
        valueOperations.set(key, value);
        stringRedisTemplate.expire(key, secs, TimeUnit.SECONDS);
        return true;
    }

    /**
     * Same as the seconds variant, but secs counts in the given unit: 5 with TimeUnit.MINUTES
     * gives a 300-second TTL.
     */
    public boolean setValueStringWithExpire(String key, String value, Long secs, TimeUnit tu){
        ValueOperations<String, String> valueOperations = stringRedisTemplate.opsForValue();
        valueOperations.set(key, value);
        stringRedisTemplate.expire(key, secs, tu);
        return true;
    }

    /**
     * The key expires at the given instant; a date already past makes Redis drop the key right
     * after it is written.
     */
    public boolean setValueStringExpireAt(String key, String value, Date expireData){
        ValueOperations<String, String> valueOperations = stringRedisTemplate.opsForValue();
        valueOperations.set(key, value);
        stringRedisTemplate.expireAt(key, expireData);
        return true;
    }

    /**
     * A plain SET clears any TTL the key had.
     */
    public boolean setValueString(String key, String value){
        ValueOperations<String, String> stringValueOperations = stringRedisTemplate.opsForValue();
        stringValueOperations.set(key, value);
        return true;
    }

    public String getValueString(String key){
        ValueOperations<String, String> valueOperations = stringRedisTemplate.opsForValue();
        return valueOperations.get(key);
    }

    /**
     * 以对象形式存入redis
     * @param key
     * @param object
     * @param secs ---单位--秒
     * @return
     */
    public boolean setValueObjectWithExpire(String key, Object object, Long secs){
        ValueOperations<String, Object> objectValueOperations = redisTemplate.opsForValue();
        objectValueOperations.set(key, object);
        redisTemplate.expire(key,secs,TimeUnit.SECONDS);
        return true;
    }

    public boolean setValueObjectExpireAt(String key, Object object, Date expireData){
        ValueOperations<String, Object> objectValueOperations = redisTemplate.opsForValue();
        objectValueOperations.set(key, object);
        redisTemplate.expireAt(key, expireData);
        return true;
    }

    /**
     * Returns null for an absent key; the caller casts the result to the type that was stored.
     */
    public Object getValueObject(String key){
        ValueOperations<String, Object> objectValueOperations = redisTemplate.opsForValue();
        return objectValueOperations.get(key);
    }


    /**
     * Same pattern lookup as RedisClient.query_keys but without logging; an exception yields null.
     */
    public Set query_keys(String key) {
        Set result = null;
        try {
            result = redisTemplate.keys(key);

        } catch (Exception e) {
            e.printStackTrace();

        }
        return result;
    }


    /**
     * getOperations returns the template itself, so this is a direct delete with no existence
     * check.
     */
    public void remove(String key) {
        ValueOperations<String, Object> objectValueOperations = redisTemplate.opsForValue();
        objectValueOperations.getOperations().delete(key);
    }
}
