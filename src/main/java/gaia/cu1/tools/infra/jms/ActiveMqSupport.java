/*
 * Gives queue terminals and queue listeners over one broker connection, which is opened on first
 * use and shared by all sessions. Each terminal and each listener gets a session of its own.
 * Listener sessions are kept by destination, so a new listener, a null one or disconnect can close
 * them. A listener's replies go out on the session that received the request, to its JMSReplyTo
 * queue, and carry the request's message id as their correlation id.
 */
package gaia.cu1.tools.infra.jms;

import gaia.cu1.tools.infra.jms.terminals.ClientMsgTerminal;
import gaia.cu1.tools.infra.jms.terminals.JmsSupportMessageListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JmsSupport on an ActiveMQ broker. Destinations are queues and the messages are object messages. The connection is
 * opened on first use; a listener replies to the JMSReplyTo destination of the request.
 */
public class ActiveMqSupport implements JmsSupport {

    private static final Logger logger = LoggerFactory.getLogger(ActiveMqSupport.class);

    protected ActiveMQConnectionFactory factory = null;
    protected Connection connection = null;
    protected Map<String, Session> listeners = new HashMap<>();

    /**
     * @param brokerUrl the broker, e.g. tcp://localhost:61616; nothing connects before the first use
     */
    public ActiveMqSupport(String brokerUrl) {
        factory = new ActiveMQConnectionFactory(brokerUrl);
        // object messages of the project's classes may be read
        List<String> trusted = new ArrayList<>(factory.getTrustedPackages());
        // Added to the library's default trusted packages, not in place of them, so the classes
        // trusted by default stay readable as well.
        trusted.add("gaia.cu1");
        factory.setTrustedPackages(trusted);
    }

    /**
     * Synchronized so that concurrent first uses open only one connection, which is started so
     * consumers get messages. Each call yields a new non-transacted, auto-acknowledging session.
     */
    protected synchronized Session createSession() throws JMSException {
        if (connection == null) {
            connection = factory.createConnection();
            connection.start();
        }
        return connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
    }

    @Override
    public <Q, R> ClientMsgTerminal<Q, R> getClientMsgTerminal(String destination) throws JMSException {
        Session session = createSession();
        // The terminal owns this session and closes it in close().
        return new ClientMsgTerminal<>(session, session.createProducer(session.createQueue(destination)));
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <Q, R> void setMessageListener(String destination, JmsSupportMessageListener<Q, R> listener)
            throws JMSException {
        // Closing the old session also closes its consumer, so one destination never has two
        // listeners of this object at once.
        Session old = listeners.remove(destination);
        if (old != null) {
            old.close();
        }
        if (listener != null) {
            Session session = createSession();
            session.createConsumer(session.createQueue(destination)).setMessageListener(m -> {
                try {
                    // The reply sender is bound to this session and this request, so the listener
                    // can send the reply later.
                    listener.onMessage((Q) ((ObjectMessage) m).getObject(), r -> reply(session, m, r));
                } catch (JMSException e) {
                    logger.error("Unreadable message on " + destination, e);
                }
            });
            listeners.put(destination, session);
        }
    }

    protected void reply(Session session, Message request, Object reply) {
        try {
            if (request.getJMSReplyTo() == null) {
                logger.warn("No destination to reply to: " + reply);
                return;
            }
            // The correlation id is the request's message id, which lets the requester match the
            // reply; a producer is made for each reply and closed even if sending fails.
            ObjectMessage m = session.createObjectMessage((Serializable) reply);
            m.setJMSCorrelationID(request.getJMSMessageID());
            MessageProducer producer = session.createProducer(request.getJMSReplyTo());
            try {
                producer.send(m);
            } finally {
                producer.close();
            }
        } catch (JMSException e) {
            logger.error("Unable to send the reply " + reply, e);
        }
    }

    @Override
    public synchronized void disconnect() throws JMSException {
        // Only the map is cleared: closing the connection closes all its sessions, those of
        // listeners and of terminals. A later call opens a new connection.
        listeners.clear();
        if (connection != null) {
            connection.close();
            connection = null;
        }
    }
}
