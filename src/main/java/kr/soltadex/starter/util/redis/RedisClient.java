/*
 * Wraps a Spring RedisTemplate for key-level work: deleting keys, setting expiry, testing
 * existence and listing keys by pattern with their values. Value reads go through the injected
 * ValueOps, so query_result returns whatever its object-typed template deserializes.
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
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

@Service
@Data
public class RedisClient {
    private final static Logger log = LogManager.getLogger(RedisClient.class);

    @Autowired
    private RedisTemplate<String, Object> redisTemplate;

    @Autowired
    private ValueOps valueOps;

    @Autowired
    private SetOps setOps;

    @Autowired
    private ListOps listOps;

    @Autowired
    private ZSetOps zSetOps;

    /**
     * Sets the index on the connection factory the template shares, so it applies to every user of
     * that template; a factory that is not a JedisConnectionFactory is left as it is and the call
     * does nothing.
     */
    public void setDataBase(int index){
        RedisConnectionFactory rcf = redisTemplate.getConnectionFactory();
        if(rcf instanceof JedisConnectionFactory){
            JedisConnectionFactory jcf = (JedisConnectionFactory)rcf;
            jcf.setDatabase(index);

        }
    }

    /**
     * Returns true whatever the template reports, so the result does not tell whether the key
     * existed.
     */
    public boolean delete(String key){
        redisTemplate.delete(key);
        return true;
    }

    public boolean setExpire(String key, Long secs){
        redisTemplate.expire(key, secs, TimeUnit.SECONDS);
        return true;
    }

    public boolean setExpireAt(String key, Date expireData){
        redisTemplate.expireAt(key, expireData);
        return true;
    }

    public boolean exists(String key){
        return redisTemplate.hasKey(key);
    }

    /**
     * The argument goes to the template's keys call, so it is a glob pattern such as user:*; any
     * exception is printed and null is returned instead of a set.
     */
    public Set query_keys(String key) {
        Set result = null;
        try {
            log.info("判断是否存在---"+key);

            result = redisTemplate.keys(key);

        } catch (Exception e) {
            e.printStackTrace();

        }
        return result;
    }

    /**
     * Builds one single-entry map per matched key, e.g. keys a and b give [{a: va}, {b: vb}] in
     * the set's iteration order; no match or an error gives an empty or partly filled list.
     */
    public List<Map<String,Object>> query_result(String key){
        List<Map<String,Object>> redis_result=new ArrayList<>();
        try {

           Set<String> result=query_keys(key);

            if(result!=null && result.size()>0){

                Iterator<String> iterator=result.iterator();
                while(iterator.hasNext()){
                    String str= iterator.next();
                    Map<String,Object> map=new HashedMap();

                    Object result_temp= getValueOps().getValueObject(str);
                    map.put(str,result_temp);

                    redis_result.add(map);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return redis_result;
    }


    /**
     * Checks existence first, so a missing key costs one round trip and no delete.
     */
    public void remove(String key) {
        if (exists(key)) {
            redisTemplate.delete(key);
        }
    }
}
