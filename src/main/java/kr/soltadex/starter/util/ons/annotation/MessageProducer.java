package kr.soltadex.starter.util.ons.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kr.soltadex.starter.util.ons.constants.ProducerType;

/**
 * <p>
 * Title: 生产者
 * </P>
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface MessageProducer {
    /**
     * 主题
     *
     * @return
     */
    String topic();

    /**
     * 组ID
     *
     * @return
     */
    String groupId() default "";

    /**
     * 生产者事物类型
     *
     * @return
     */
    ProducerType producerType();

    /**
     * tag,用于区分同一个Topic下的不同消息
     *
     * @return
     */
    String tag();
}
