package kr.soltadex.starter.util.ons.constants;

/**
 * <p>
 * Title: 消费者类型
 * </P>
 */
public enum ConsumerType {
    /**
     * 默认
     */
    NORMAL,

    /**
     * 延迟消息
     */
    DELAY,

    /**
     * 定时消息
     */
    TIMER,

    /**
     * 事务消息半消息
     */
    TRANSACTION,

    /**
     * 顺序消息
     */
    ORDER
}
