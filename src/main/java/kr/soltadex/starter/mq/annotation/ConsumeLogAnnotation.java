/*
 * Marks a consumer method for ConsumeLogAspect to record in MongoDB; runtime retention lets the
 * aspect bind it, and value is an optional label.
 */
package kr.soltadex.starter.mq.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * mongoDb日志注解
 **/
@Inherited  // 表示注解可以被继承下来
@Documented  // 生成到doc文档当中
@Retention(RetentionPolicy.RUNTIME)  // 表示生命周期
@Target({ElementType.METHOD})  // 表示注解的作用目标
public @interface ConsumeLogAnnotation {
    String value() default "";
}
