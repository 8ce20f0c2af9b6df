package kr.soltadex.starter.util.redis;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

/**
 * redis的启用注解，使用此注解来开启redis客户端的功能
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Import({RedisAutoConfiguration.class})
public @interface EnableRedisClient {
}
