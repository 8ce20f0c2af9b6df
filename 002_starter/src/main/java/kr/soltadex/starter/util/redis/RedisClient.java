/*
 * Spring service that gathers the Redis helpers around one RedisTemplate<String, Object>.
 * Key-level work runs directly on the template: deleting, expiry, existence and pattern lookup.
 * Value, set, list and sorted-set access is left to the injected ValueOps, SetOps, ListOps and
 * ZSetOps beans. query_result joins query_keys with ValueOps to return each matching key with its
 * value.
 */
package kr.soltadex.starter.util.redis;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import lombok.Data;

import org.apache.commons.collections.map.HashedMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

/**
 * 描述： RedisClient对外可以公开的类
 * <p/>
 * 最后被构造在自动配置类RedisAutoConfiguration当中，标注@bean注解
 * 被RedisTemplate调用的地方
 *
 */

@Data
@Service
// lombok 注解: 自动生成get set方法
public class RedisClient {

    private static final Logger log = LoggerFactory.getLogger(RedisClient.class);

    @Autowired
    private RedisTemplate<String, Object> redisTemplate;
    /**
     * 自己写的四个基本的Redis操作类
     */
    @Autowired
    private ValueOps valueOps;
    @Autowired
    private SetOps setOps;
    @Autowired
    private ListOps listOps;
    @Autowired
    private ZSetOps zSetOps;


    /**
     * Changes the database index on the template's connection factory itself, not on a single
     * connection. With any factory other than JedisConnectionFactory the call silently does
     * nothing.
     */
    public void setDataBase(int index) {
        RedisConnectionFactory rcf = redisTemplate.getConnectionFactory();
        if (rcf instanceof JedisConnectionFactory) {
            JedisConnectionFactory jcf = (JedisConnectionFactory) rcf;
            jcf.setDatabase(index);
        }

    }


    /**
     * Returns true whatever the template reports, even when the key did not exist.
     */
    public boolean delete(String key) {
        redisTemplate.delete(key);
        return true;
    }

    /**
     * Expiry is given in seconds. Like delete, this always returns true.
     */
    public boolean setExpire(String key, Long secs) {
        redisTemplate.expire(key, secs, TimeUnit.SECONDS);
        return true;
    }

    public boolean setExpireAt(String key, Date expireData) {
        redisTemplate.expireAt(key, expireData);
        return true;
    }

    public boolean exists(String key) {
        return redisTemplate.hasKey(key);
    }


    /**
     * key is a KEYS pattern such as "user:*". Any exception is printed and null is returned.
     */
    public Set query_keys(String key) {
        Set result = null;
        try {
            log.info("判断是否存在---" + key);
            result = redisTemplate.keys(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取符合条件的缓存列表
     *
     * @param key
     * @return
     */
    public List<Map<String, Object>> query_result(String key) {
        // Each matching key becomes a one-entry map of key to value, in set iteration order. Keys
        // "a" and "b" give [{a=v1}, {b=v2}]. The list is empty when nothing matches or query_keys
        // returned null. On an exception, the entries collected so far are returned.
        List redis_result = new ArrayList();
        try {
            Set<String> result = query_keys(key);
            if (result != null && result.size() > 0) {
                Iterator iterator = result.iterator();
                while (iterator.hasNext()) {
                    String item = (String) iterator.next();
                    Map<String, Object> map = new HashedMap();
                    Object result_temp = getValueOps().getValueObject(item);
                    map.put(item, result_temp);
                    redis_result.add(map);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return redis_result;
    }

    /**
     * 清除缓存
     *
     * @param key
     */
    public void remove(String key) {
        // Checks existence first, so a missing key costs one round trip and no delete. delete(key)
        // skips this check.
        if (exists(key)) {
            redisTemplate.delete(key);
        }
    }

}
