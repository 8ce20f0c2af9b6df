/*
 * Annotation for a configuration class that imports AuthCheckAutoConfiguration, and through it the
 * AuthCheckAspect bean.
 */
package kr.soltadex.starter.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Import({AuthCheckAutoConfiguration.class})
public @interface EnableAuthCheck {
}
