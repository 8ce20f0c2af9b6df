package kr.soltadex.starter.util.redis;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * 该类是spring boot自动装配的配置类。
 * 当开启EnableRedisClient注解时，配置类被构造
 *
 */
@Configuration
@Import({ValueOps.class, SetOps.class, ListOps.class, RedisClient.class})
public class RedisAutoConfiguration {

    /**
     * RedisClient客户端
     *
     * @return
     */
    @Bean
    public RedisClient redisClient() {
        // RedisClient is also listed in @Import above, so the context can hold two beans of this
        // type.
        return new RedisClient();
    }
}
