/*
 * Spring configuration pulled in by EnableRedisClient. It imports the ValueOps, SetOps and ListOps
 * components and registers the RedisClient bean. It also registers the RedisTemplate that all of
 * them autowire, built on whatever RedisConnectionFactory the context provides.
 */
package kr.soltadex.starter.util.redis;

import com.alibaba.fastjson.support.spring.GenericFastJsonRedisSerializer;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.StringRedisSerializer;

/**
 * 该类是spring boot自动装配的配置类。
 * 当开启EnableRedisClient注解时，配置类被构造
 *
 */
@Configuration
@Import({ValueOps.class, SetOps.class, ListOps.class})
public class RedisAutoConfiguration {

    /**
     * RedisClient客户端
     *
     * @return
     */
    @Bean
    public RedisClient redisClient() {
        // The only RedisClient bean this configuration registers.
        return new RedisClient();
    }

    /**
     * The template the helpers share: String keys, values as JSON through fastjson.
     */
    @Bean
    public RedisTemplate<String, Object> redisTemplate(RedisConnectionFactory redisConnectionFactory) {
        RedisTemplate<String, Object> template = new RedisTemplate<>();
        template.setConnectionFactory(redisConnectionFactory);
        // String keys keep stored names readable, so patterns passed to keys() match them.
        template.setKeySerializer(new StringRedisSerializer());
        template.setHashKeySerializer(new StringRedisSerializer());
        // Without these, RedisTemplate would fall back to JDK serialization for values.
        template.setValueSerializer(new GenericFastJsonRedisSerializer());
        template.setHashValueSerializer(new GenericFastJsonRedisSerializer());
        return template;
    }
}
