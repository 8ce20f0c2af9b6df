package kr.soltadex.starter.util.ons.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kr.soltadex.starter.util.ons.constants.ConsumerType;

/**
 * <p>
 * Title: 消费者
 * </P>
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface MessageConsumer {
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
     * 消费端事物类型
     *
     * @return
     */
    ConsumerType consumerType() default ConsumerType.NORMAL;

    /**
     * tag,用于区分同一个Topic下的不同消息
     *
     * @return
     */
    String tag() default "";
}
