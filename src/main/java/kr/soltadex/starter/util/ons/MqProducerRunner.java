/*
 * At startup, finds each bean of the producer service type that carries the MessageProducer
 * annotation. It builds client properties from the shared MQ config plus the annotation's group
 * id, then creates and starts a plain or ordered producer according to the annotation's producer
 * type. Each started producer is handed to its bean and kept in one of two lists. destroy walks
 * those lists, so it shuts down only the producers that run has added.
 */
package kr.soltadex.starter.util.ons;

import com.aliyun.openservices.ons.api.Admin;
import com.aliyun.openservices.ons.api.ONSFactory;
import com.aliyun.openservices.ons.api.Producer;
import com.aliyun.openservices.ons.api.order.OrderProducer;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import kr.soltadex.starter.util.ons.annotation.MessageProducer;
import kr.soltadex.starter.util.ons.constants.ProducerType;
import kr.soltadex.starter.util.ons.util.MessageApplicationUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.CommandLineRunner;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.util.CollectionUtils;

/**
 * 用于启动的时候，为所有加了注解的消息生产者创建并启动Producer，关闭时统一shutdown
 *
 */
public class MqProducerRunner implements CommandLineRunner, DisposableBean {

    private static final Logger log = LoggerFactory.getLogger(MqProducerRunner.class);

    /**
     * Holds DELAY, NORMAL and TIMER producers; ORDER producers have a different client type, so
     * they go to the separate list below.
     */
    private List<Producer> producerList = new ArrayList<>();
    private List<OrderProducer> orderProducerList = new ArrayList<>();

    @Autowired
    private AbstractApplicationContext applicationContext;
    @Autowired
    private MqProperties mqProperties;
    /**
     * The placeholder has no default, so context startup fails if no active profile property is
     * set.
     */
    @Value("${spring.profiles.active}")
    String active;

    @Override
    public void destroy() throws Exception {
        // With no annotated beans both lists stay empty and nothing is shut down.
        if (!CollectionUtils.isEmpty(producerList)) {
            producerList.forEach(Producer::shutdown);
        }
        if (!CollectionUtils.isEmpty(orderProducerList)) {
            orderProducerList.forEach(Admin::shutdown);
        }
    }

    @Override
    public void run(String... strings) throws Exception {
        // 找到所有加了注解的生产者
        MessageApplicationUtils
                .getBeanNamesByTypeWithAnnotation(MessageProducerService.class, MessageProducer.class, applicationContext)
                .forEach((name) -> {

                    // Beans are fetched as MessageBaseProducer, the type that supplies the setters
                    // used below for topic, tag and the client.
                    MessageBaseProducer messageProducerService = applicationContext.getBeanFactory().getBean(name, MessageBaseProducer.class);
                    MessageProducer messageProducerAnn = applicationContext.findAnnotationOnBean(name, MessageProducer.class);
                    String groupId = messageProducerAnn.groupId();
                    String topic = messageProducerAnn.topic();
                    String tag = messageProducerAnn.tag();

                    // Under the dev profile a topic "order" becomes "dev_order"; any other profile
                    // uses the annotation's topic unchanged.
                    if ("dev".equals(active)) {
                        topic = "dev_" + topic;
                    }
                    log.debug("topic:" + topic);
                    messageProducerService.setTopIc(topic);
                    messageProducerService.setTag(tag);

                    ProducerType providerType = messageProducerAnn.producerType();

                    Properties properties = new Properties();
                    // AccessKey and SecretKey are converted with toString without a null check, so
                    // a missing config entry throws NullPointerException and stops startup.
                    properties.setProperty("AccessKey", mqProperties.getConfig().get("AccessKey").toString());
                    log.debug("accessKey:" + mqProperties.getConfig().get("AccessKey").toString());
                    properties.setProperty("SecretKey", mqProperties.getConfig().get("SecretKey").toString());
                    if (mqProperties.getConfig().get("NAMESRV_ADDR") != null) {
                        properties.setProperty("NAMESRV_ADDR", mqProperties.getConfig().get("NAMESRV_ADDR").toString());
                    }

                    // GROUP_ID is set per bean from the annotation, while the other keys are
                    // shared by all producers.
                    properties.setProperty("GROUP_ID", groupId);
                    // DELAY, NORMAL and TIMER create the same plain producer; it is set on the
                    // bean before start, and added to the list only after start returns.
                    if (providerType == ProducerType.DELAY) {
                        Producer producer = ONSFactory.createProducer(properties);
                        messageProducerService.setProducer(producer);
                        producer.start();
                        producerList.add(producer);
                    }
                    if (providerType == ProducerType.NORMAL) {
                        Producer producer = ONSFactory.createProducer(properties);
                        messageProducerService.setProducer(producer);
                        producer.start();
                        producerList.add(producer);
                    }
                    if (providerType == ProducerType.TIMER) {
                        Producer producer = ONSFactory.createProducer(properties);
                        messageProducerService.setProducer(producer);
                        producer.start();
                        producerList.add(producer);
                    }
                    if (providerType == ProducerType.ORDER) {
                        OrderProducer producer = ONSFactory.createOrderProducer(properties);
                        messageProducerService.setOrderProducer(producer);
                        producer.start();
                        orderProducerList.add(producer);
                    }

                    log.info("'{}' message producer has been registered.", messageProducerService.getClass().getName());

                    // TRANSACTION creates no producer and throws after the registration log line.
                    // The exception escapes forEach and run, so later beans are not configured,
                    // while producers already started stay listed for destroy.
                    if (providerType == ProducerType.TRANSACTION) {
                        throw new RuntimeException("事务消息暂时不支持");
                    }
                });
    }
}
