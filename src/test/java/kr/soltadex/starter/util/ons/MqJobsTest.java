/*
 * Starts the test application in separate non-web contexts, each with a small set of extra bean
 * classes, to check what the starter's MQ annotations produce. It covers normal producers with a
 * tag-filtered consumer, an ordered producer and consumer on one sharding key, dev-prefixed topic
 * names, and a startup that refuses a transaction producer. A warm-up producer sends to every
 * topic before any context starts. Each context is closed when its test ends.
 */
package kr.soltadex.starter.util.ons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.aliyun.openservices.ons.api.Action;
import com.aliyun.openservices.ons.api.ConsumeContext;
import com.aliyun.openservices.ons.api.Message;
import com.aliyun.openservices.ons.api.MessageListener;
import com.aliyun.openservices.ons.api.ONSFactory;
import com.aliyun.openservices.ons.api.Producer;
import com.aliyun.openservices.ons.api.order.ConsumeOrderContext;
import com.aliyun.openservices.ons.api.order.MessageOrderListener;
import com.aliyun.openservices.ons.api.order.OrderAction;
import com.whale.cloud.demo.TestApplication;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import kr.soltadex.starter.util.ons.annotation.MessageConsumer;
import kr.soltadex.starter.util.ons.annotation.MessageProducer;
import kr.soltadex.starter.util.ons.constants.ConsumerType;
import kr.soltadex.starter.util.ons.constants.ProducerType;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;

/**
 * MQ producers and consumers through the RocketMQ stand-in of stubs/start.sh, as a service declares
 * them, each context started as the service starts and closed at the end.
 */
public class MqJobsTest {

    public static class PaidProducer extends MessageBaseProducer {
        void send(String body) {
            getProducer().send(new Message(getTopIc(), getTag(), body.getBytes(StandardCharsets.UTF_8)));
        }
    }

    /**
     * Same topic as Refund, but with tag paid, which is the only tag PaidListener subscribes to.
     */
    @MessageProducer(topic = "starter_orders", groupId = "GID_starter_paid", producerType = ProducerType.NORMAL, tag = "paid")
    public static class Paid extends PaidProducer {
    }

    @MessageProducer(topic = "starter_orders", groupId = "GID_starter_refund", producerType = ProducerType.NORMAL, tag = "refunded")
    public static class Refund extends PaidProducer {
    }

    /**
     * The ORDER type sends through getOrderProducer() with a sharding key. Messages sharing a key
     * are delivered in send order.
     */
    @MessageProducer(topic = "starter_seq", groupId = "GID_starter_seq", producerType = ProducerType.ORDER, tag = "seq")
    public static class Sequence extends MessageBaseProducer {
        void send(String body, String shardingKey) {
            getOrderProducer().send(new Message(getTopIc(), getTag(), body.getBytes(StandardCharsets.UTF_8)), shardingKey);
        }
    }

    @MessageProducer(topic = "starter_tx", groupId = "GID_starter_tx", producerType = ProducerType.TRANSACTION, tag = "tx")
    public static class Transactional extends MessageBaseProducer {
    }

    @MessageConsumer(topic = "starter_orders", groupId = "GID_starter_orders_consumer", tag = "paid")
    public static class PaidListener implements MessageListener {
        /**
         * A blocking queue lets the test thread wait for deliveries that are made on the
         * consumer's threads.
         */
        final BlockingQueue<Message> received = new LinkedBlockingQueue<>();

        @Override
        public Action consume(Message message, ConsumeContext context) {
            received.add(message);
            return Action.CommitMessage;
        }
    }

    /**
     * The ORDER consumer pairs with the ordered producer and queues each body as a string, in
     * delivery order.
     */
    @MessageConsumer(topic = "starter_seq", groupId = "GID_starter_seq_consumer", tag = "seq", consumerType = ConsumerType.ORDER)
    public static class SequenceListener implements MessageOrderListener {
        final BlockingQueue<String> received = new LinkedBlockingQueue<>();

        @Override
        public OrderAction consume(Message message, ConsumeOrderContext context) {
            received.add(new String(message.getBody(), StandardCharsets.UTF_8));
            return OrderAction.Success;
        }
    }

    /** Not @Configuration, so that scanning kr.soltadex does not pick it up. */
    public static class Beans {
        @Bean public Paid paid() { return new Paid(); }
        @Bean public Refund refund() { return new Refund(); }
        @Bean public Sequence sequence() { return new Sequence(); }
        @Bean public PaidListener paidListener() { return new PaidListener(); }
        @Bean public SequenceListener sequenceListener() { return new SequenceListener(); }
    }

    /**
     * Kept apart from Beans, so the transaction producer enters only the context of the test that
     * expects startup to fail.
     */
    public static class TransactionBeans {
        @Bean public Transactional transactional() { return new Transactional(); }
    }

    /**
     * Creates the topics on the broker before the consumers look their routes up.
     */
    @BeforeClass
    public static void createTopics() {
        // Puts the ONS client's own log files under target.
        System.setProperty("ons.client.logRoot", "target/ons-logs");
        Properties properties = new Properties();
        properties.setProperty("AccessKey", "test-key");
        properties.setProperty("SecretKey", "test-secret");
        properties.setProperty("NAMESRV_ADDR", "127.0.0.1:9876");
        properties.setProperty("GROUP_ID", "GID_starter_warmup");
        Producer producer = ONSFactory.createProducer(properties);
        producer.start();
        try {
            // One send per topic, the dev-prefixed one included, so each topic exists on the
            // broker. The warmup tag matches no listener's subscription.
            for (String topic : new String[]{"starter_orders", "starter_seq", "dev_starter_orders"}) {
                producer.send(new Message(topic, "warmup", new byte[]{0}));
            }
        } finally {
            producer.shutdown();
        }
    }

    /**
     * The bean class is added as an extra source next to TestApplication. web(false) skips the
     * servlet server, and the profile argument decides whether topics get the dev prefix.
     */
    private static ConfigurableApplicationContext start(String profile, Class<?> beans) {
        return new SpringApplicationBuilder(TestApplication.class, beans).web(false)
                .run("--spring.profiles.active=" + profile);
    }

    private static String body(Message message) {
        return new String(message.getBody(), StandardCharsets.UTF_8);
    }

    @Test
    public void producersSendAndConsumersReceiveByTagAndInOrder() throws Exception {
        try (ConfigurableApplicationContext context = start("test", Beans.class)) {
            PaidListener paidListener = context.getBean(PaidListener.class);
            // Refund is sent to the same topic first, with tag refunded. The listener's first
            // message must still be order-1, because it filters on tag paid.
            context.getBean(Refund.class).send("refund-1");
            context.getBean(Paid.class).send("order-1");
            Message message = paidListener.received.poll(60, TimeUnit.SECONDS);
            assertEquals("order-1", body(message));
            assertEquals("starter_orders", message.getTopic());
            assertEquals("paid", message.getTag());

            Sequence sequence = context.getBean(Sequence.class);
            for (int i = 1; i <= 5; i++) {
                // All five messages share sharding key shop-1, so they must arrive in order from
                // step-1 to step-5.
                sequence.send("step-" + i, "shop-1");
            }
            List<String> steps = new ArrayList<>();
            while (steps.size() < 5) {
                String step = context.getBean(SequenceListener.class).received.poll(60, TimeUnit.SECONDS);
                assertTrue("ordered messages arrive", step != null);
                steps.add(step);
            }
            assertEquals("[step-1, step-2, step-3, step-4, step-5]", steps.toString());
            // Three quiet seconds on the paid queue confirm that the refund message was never
            // delivered to it.
            assertNull(paidListener.received.poll(3, TimeUnit.SECONDS));
        }
    }

    @Test
    public void devProfilePrefixesTopics() throws Exception {
        try (ConfigurableApplicationContext context = start("dev", Beans.class)) {
            Paid paid = context.getBean(Paid.class);
            // Under the dev profile the topic gets the dev_ prefix, and the consumer subscribes to
            // the prefixed name too, as the received topic shows.
            assertEquals("dev_starter_orders", paid.getTopIc());
            paid.send("dev-order");
            Message message = context.getBean(PaidListener.class).received.poll(60, TimeUnit.SECONDS);
            assertEquals("dev_starter_orders", message.getTopic());
            assertEquals("dev-order", body(message));
        }
    }

    @Test
    public void transactionProducerStopsStartup() {
        try {
            // Startup throws an IllegalStateException whose cause carries the starter's
            // transaction message. close() runs only if startup succeeds, and fail() then reports
            // it.
            start("test", TransactionBeans.class).close();
            fail();
        } catch (IllegalStateException e) {
            assertEquals("事务消息暂时不支持", e.getCause().getMessage());
        }
    }
}
