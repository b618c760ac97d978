/*
 * Checks that events logged through the appender arrive on the broker queue as RemoteLoggingEvent
 * objects, in order, with level, module, caller and throwable filled in, and that the repeated
 * message is the only one dropped. An embedded, non-persistent broker is started for the test and
 * stopped at its end.
 */
package gaia.cu1.tools.infra.logging.test;

import gaia.cu1.tools.infra.logging.RemoteLoggingEvent;

import java.util.Optional;
import java.util.Properties;

import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.junit.Assert;
import org.junit.Test;

/**
 * GaiaActiveMqAppender, configured through log4j properties with a NotRepeatingFilter, sends the log events to the
 * channel of a broker started here; a repeated message is dropped.
 */
public class ActiveMqAppenderTest {

    @Test
    public void testAppender() throws Exception {
        BrokerService broker = new BrokerService();
        broker.setPersistent(false);
        broker.setUseJmx(false);
        // Port 0 lets the system choose a free port.
        String url = broker.addConnector("tcp://localhost:0").getPublishableConnectString();
        broker.start();
        try {
            // Read by the appender for its broker and queue, so they are set before the log4j
            // configuration builds it.
            System.setProperty("gaia.cu1.tools.infra.logging.GaiaActiveMqAppender.brokerUrl", url);
            System.setProperty("gaia.cu1.tools.infra.logging.GaiaActiveMqAppender.channel", "LOGS");
            Properties p = new Properties();
            p.setProperty("log4j.logger.remote", "INFO, mq");
            // Keeps these events away from the root logger's appenders.
            p.setProperty("log4j.additivity.remote", "false");
            p.setProperty("log4j.appender.mq", "gaia.cu1.tools.infra.logging.GaiaActiveMqAppender");
            p.setProperty("log4j.appender.mq.Module", "tests");
            p.setProperty("log4j.appender.mq.filter.1", "gaia.cu1.tools.infra.logging.NotRepeatingFilter");
            PropertyConfigurator.configure(p);
            Logger log = Logger.getLogger("remote");
            log.info("first");
            // The same message again, to be dropped by the filter; only four messages are expected
            // on the queue.
            log.info("first");
            log.warn("second", new IllegalStateException("bad"));
            // Expected to arrive as an event with a null message.
            log.info(null);
            // A non-string message is expected as its toString() text.
            log.info(Optional.of("third"));
            // In log4j this also closes the appenders, before the queue is read.
            log.removeAllAppenders();

            ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory(url);
            // Needed for getObject to deserialize RemoteLoggingEvent.
            factory.setTrustAllPackages(true);
            Connection c = factory.createConnection();
            c.start();
            Session s = c.createSession(false, Session.AUTO_ACKNOWLEDGE);
            MessageConsumer consumer = s.createConsumer(s.createQueue("LOGS"));
            // Each receive waits at most 5 s; the events are expected in the order they were
            // logged.
            RemoteLoggingEvent first = (RemoteLoggingEvent) ((ObjectMessage) consumer.receive(5000)).getObject();
            RemoteLoggingEvent second = (RemoteLoggingEvent) ((ObjectMessage) consumer.receive(5000)).getObject();
            RemoteLoggingEvent empty = (RemoteLoggingEvent) ((ObjectMessage) consumer.receive(5000)).getObject();
            RemoteLoggingEvent third = (RemoteLoggingEvent) ((ObjectMessage) consumer.receive(5000)).getObject();
            // Nothing more within 500 ms shows that the repeated "first" was dropped.
            Assert.assertNull(consumer.receive(500));
            c.close();
            Assert.assertEquals("first", first.getMessage());
            Assert.assertEquals("INFO", first.getLogLevel());
            Assert.assertEquals("tests", first.getModule());
            // The logging class and method are those of the caller of log.info.
            Assert.assertEquals(ActiveMqAppenderTest.class.getName(), first.getLoggingClass());
            Assert.assertEquals("testAppender", first.getLoggingMethod());
            Assert.assertNull(first.getThrowable());
            Assert.assertNotNull(first.getHostAddress());
            Assert.assertEquals("second", second.getMessage());
            Assert.assertEquals("WARN", second.getLogLevel());
            // The throwable is carried as strings, the first being the exception's toString().
            Assert.assertEquals("java.lang.IllegalStateException: bad", second.getThrowable()[0]);
            Assert.assertNull(empty.getMessage());
            Assert.assertEquals("Optional[third]", third.getMessage());
        } finally {
            broker.stop();
        }
    }
}
