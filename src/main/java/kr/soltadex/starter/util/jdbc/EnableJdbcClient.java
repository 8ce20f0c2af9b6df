/*
 * Annotation for a configuration class that imports JdbcAutoConfiguration, registering the
 * primaryJdbcClient and secondaryJdbcClient beans.
 */
package kr.soltadex.starter.util.jdbc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Import({JdbcAutoConfiguration.class})
public @interface EnableJdbcClient {
}
