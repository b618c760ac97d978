/*
 * Runs PipelineEventSender.main with a broker URL, pipeline name, event type and message against
 * an embedded broker, then reads the event from the pipeline's queue and checks its type, message,
 * process id, host and time.
 */
package gaia.cu1.tools.infra.messages.util.test;

import gaia.cu1.tools.infra.messages.PipelineEvent;
import gaia.cu1.tools.infra.messages.util.PipelineEventSender;

import javax.jms.Connection;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.junit.Assert;
import org.junit.Test;

/**
 * PipelineEventSender's main sends one event to the pipeline's queue of a broker started here.
 */
public class PipelineEventSenderTest {

    @Test
    public void testMain() throws Exception {
        BrokerService broker = new BrokerService();
        broker.setPersistent(false);
        broker.setUseJmx(false);
        String url = broker.addConnector("tcp://localhost:0").getPublishableConnectString();
        broker.start();
        try {
            // Lower bound for the event's timestamp; the upper bound is taken after the event is
            // received.
            long before = System.currentTimeMillis();
            PipelineEventSender.main(new String[] { url, "clustering", "PROCESS_START", "started" });

            ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory(url);
            factory.setTrustAllPackages(true);
            Connection c = factory.createConnection();
            c.start();
            Session s = c.createSession(false, Session.AUTO_ACKNOWLEDGE);
            // The queue name is the pipeline name followed by -PIPELINE_EVENTS; receive waits at
            // most 5 s.
            ObjectMessage m = (ObjectMessage) s.createConsumer(s.createQueue("clustering-PIPELINE_EVENTS")).receive(5000);
            c.close();
            PipelineEvent event = (PipelineEvent) m.getObject();
            Assert.assertEquals("PROCESS_START", event.getType());
            Assert.assertEquals("started", event.getMessage());
            // The sender runs in this JVM, so its process id is the test's own.
            Assert.assertEquals(String.valueOf(ProcessHandle.current().pid()), event.getProcessId());
            Assert.assertNotNull(event.getHostname());
            Assert.assertNotNull(event.getHostIp());
            Assert.assertTrue(event.getTimestamp() >= before && event.getTimestamp() <= System.currentTimeMillis());
        } finally {
            // Stopped in finally so a failed assertion does not leave the broker running.
            broker.stop();
        }
    }
}
