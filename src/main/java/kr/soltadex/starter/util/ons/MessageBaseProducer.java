package kr.soltadex.starter.util.ons;

import com.aliyun.openservices.ons.api.Producer;
import com.aliyun.openservices.ons.api.order.OrderProducer;

import lombok.Getter;
import lombok.Setter;

/**
 * Base of producer beans: MqProducerRunner hands in the topic, tag and started client that
 * the bean's @MessageProducer describes; subclasses send through them.
 */
@Getter
@Setter
public abstract class MessageBaseProducer implements MessageProducerService {

    /**
     * Holds the topic in its final form, which already carries the dev_ prefix under the dev
     * profile.
     */
    private String topIc;

    private String tag;

    /**
     * At most one of producer and orderProducer is set, chosen by producerType; TRANSACTION beans
     * get neither.
     */
    private Producer producer;

    private OrderProducer orderProducer;
}
