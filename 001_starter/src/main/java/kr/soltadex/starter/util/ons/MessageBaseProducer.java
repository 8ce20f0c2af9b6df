package kr.soltadex.starter.util.ons;

import com.aliyun.openservices.ons.api.Producer;
import com.aliyun.openservices.ons.api.order.OrderProducer;

/**
 * Base of producer beans: MqProducerRunner hands in the topic, tag and started client that
 * the bean's @MessageProducer describes; subclasses send through them.
 */
public abstract class MessageBaseProducer implements MessageProducerService {

    private String topIc;

    private String tag;

    private Producer producer;

    private OrderProducer orderProducer;

    public String getTopIc() {
        return topIc;
    }

    public void setTopIc(String topIc) {
        this.topIc = topIc;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Producer getProducer() {
        return producer;
    }

    public void setProducer(Producer producer) {
        this.producer = producer;
    }

    public OrderProducer getOrderProducer() {
        return orderProducer;
    }

    public void setOrderProducer(OrderProducer orderProducer) {
        this.orderProducer = orderProducer;
    }
}
