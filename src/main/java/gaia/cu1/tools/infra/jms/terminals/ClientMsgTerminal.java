package gaia.cu1.tools.infra.jms.terminals;

import java.io.Serializable;

import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;

/**
 * Sends objects to one destination, each as an object message.
 * 
 * @param <Q> type of the messages sent
 * @param <R> type of their replies
 */
public class ClientMsgTerminal<Q, R> {

    protected Session session = null;
    protected MessageProducer producer = null;

    public ClientMsgTerminal(Session session, MessageProducer producer) {
        this.session = session;
        this.producer = producer;
    }

    /**
     * @param message a serializable object
     */
    public void send(Q message) throws JMSException {
        producer.send(session.createObjectMessage((Serializable) message));
    }

    public void close() throws JMSException {
        session.close();
    }
}
