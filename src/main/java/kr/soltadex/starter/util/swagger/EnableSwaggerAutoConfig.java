/*
 * Marker annotation: putting it on a class makes Spring import SwaggerAutoConfiguration into the
 * context.
 */
package kr.soltadex.starter.util.swagger;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Import(SwaggerAutoConfiguration.class)
public @interface EnableSwaggerAutoConfig {

}
