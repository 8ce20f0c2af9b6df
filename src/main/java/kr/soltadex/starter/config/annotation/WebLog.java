/*
 * Method annotation kept at runtime, so reflection can read its description text, which defaults
 * to empty.
 */
package kr.soltadex.starter.config.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 操作系统日志注解
 *
 */

@Retention(RetentionPolicy.RUNTIME) //注解会在class字节码文件中存在，在运行时可以通过反射获取到
@Target({ElementType.METHOD})//定义注解的作用目标：方法
@Documented//说明该注解将被包含在javadoc中
public @interface WebLog{
    String description() default "";
}
