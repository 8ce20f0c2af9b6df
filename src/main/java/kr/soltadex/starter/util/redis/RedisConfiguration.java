/*
 * Carries the spring.redis prefix for property binding; it declares no fields.
 */
package kr.soltadex.starter.util.redis;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "spring.redis")
public class RedisConfiguration {
}
