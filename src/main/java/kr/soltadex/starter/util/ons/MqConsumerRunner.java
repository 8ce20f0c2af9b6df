/*
 * Runs once the application has started. For each bean whose class carries @MessageConsumer, it
 * builds client properties from the shared mq.config map plus the annotation's group id, then
 * creates, subscribes and starts one consumer. Each started consumer is recorded in consumerList.
 * When the context closes, destroy shuts down every recorded consumer.
 */
package kr.soltadex.starter.util.ons;

import com.aliyun.openservices.ons.api.Admin;
import com.aliyun.openservices.ons.api.Consumer;
import com.aliyun.openservices.ons.api.MessageListener;
import com.aliyun.openservices.ons.api.ONSFactory;
import com.aliyun.openservices.ons.api.order.MessageOrderListener;
import com.aliyun.openservices.ons.api.order.OrderConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import kr.soltadex.starter.util.ons.annotation.MessageConsumer;
import kr.soltadex.starter.util.ons.constants.ConsumerType;
import kr.soltadex.starter.util.ons.util.MessageApplicationUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.CommandLineRunner;
import org.springframework.context.support.AbstractApplicationContext;

/**
 * Mirror of MqProducerRunner: at startup subscribes every bean annotated with @MessageConsumer
 * to its topic and tag (all tags when empty), through the ordered consumer for ORDER and the
 * plain consumer otherwise; shuts them all down on close.
 */
public class MqConsumerRunner implements CommandLineRunner, DisposableBean {

    private static final Logger log = LoggerFactory.getLogger(MqConsumerRunner.class);

    /**
     * Filled by run and read by destroy. If run fails part way, the consumers started before the
     * failure are still listed and still get shut down.
     */
    private List<Admin> consumerList = new ArrayList<>();

    @Autowired
    private AbstractApplicationContext applicationContext;
    @Autowired
    private MqProperties mqProperties;
    /**
     * Resolved when the bean is created; if spring.profiles.active is not set, the placeholder
     * cannot be resolved and startup fails.
     */
    @Value("${spring.profiles.active}")
    String active;

    @Override
    public void destroy() throws Exception {
        consumerList.forEach(Admin::shutdown);
    }

    @Override
    public void run(String... strings) throws Exception {
        // Object.class as the type means every bean is checked, so the annotation alone decides
        // which beans are subscribed.
        MessageApplicationUtils
                .getBeanNamesByTypeWithAnnotation(Object.class, MessageConsumer.class, applicationContext)
                .forEach((name) -> {
                    Object listener = applicationContext.getBean(name);
                    MessageConsumer messageConsumerAnn = applicationContext.findAnnotationOnBean(name, MessageConsumer.class);
                    String topic = messageConsumerAnn.topic();
                    // Only the exact profile "dev" adds the prefix: under dev, topic orders
                    // becomes dev_orders. Every other profile uses the name as given.
                    if ("dev".equals(active)) {
                        topic = "dev_" + topic;
                    }
                    // "*" subscribes to every tag of the topic.
                    String tag = messageConsumerAnn.tag().isEmpty() ? "*" : messageConsumerAnn.tag();

                    Properties properties = new Properties();
                    // AccessKey and SecretKey must be present in mq.config. If one is missing, get
                    // returns null, toString throws, and startup stops.
                    properties.setProperty("AccessKey", mqProperties.getConfig().get("AccessKey").toString());
                    properties.setProperty("SecretKey", mqProperties.getConfig().get("SecretKey").toString());
                    // The name server address is optional and is set only when configured.
                    if (mqProperties.getConfig().get("NAMESRV_ADDR") != null) {
                        properties.setProperty("NAMESRV_ADDR", mqProperties.getConfig().get("NAMESRV_ADDR").toString());
                    }
                    // The group id comes from each bean's annotation, so each consumer gets its
                    // own client in its own group.
                    properties.setProperty("GROUP_ID", messageConsumerAnn.groupId());

                    // The bean must implement the listener matching its consumerType:
                    // MessageOrderListener for ORDER, MessageListener otherwise. A mismatch fails
                    // the cast with ClassCastException.
                    if (messageConsumerAnn.consumerType() == ConsumerType.ORDER) {
                        OrderConsumer consumer = ONSFactory.createOrderedConsumer(properties);
                        consumer.subscribe(topic, tag, (MessageOrderListener) listener);
                        consumer.start();
                        // A consumer is recorded only after start returns.
                        consumerList.add(consumer);
                    } else {
                        Consumer consumer = ONSFactory.createConsumer(properties);
                        consumer.subscribe(topic, tag, (MessageListener) listener);
                        consumer.start();
                        consumerList.add(consumer);
                    }
                    log.info("'{}' message consumer has been subscribed to {}:{}.", name, topic, tag);
                });
    }
}
