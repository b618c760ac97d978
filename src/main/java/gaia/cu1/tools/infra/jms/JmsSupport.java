package gaia.cu1.tools.infra.jms;

import gaia.cu1.tools.infra.jms.terminals.ClientMsgTerminal;
import gaia.cu1.tools.infra.jms.terminals.JmsSupportMessageListener;

import javax.jms.JMSException;

/**
 * Access to a message broker: terminals that send objects to a destination, and listeners that receive them.
 */
public interface JmsSupport {

    /**
     * @param destination name of the destination
     * @return a terminal that sends to it; close it after use
     */
    <Q, R> ClientMsgTerminal<Q, R> getClientMsgTerminal(String destination) throws JMSException;

    /**
     * Sets the listener of the messages sent to a destination, replacing the previous one; null removes it.
     */
    <Q, R> void setMessageListener(String destination, JmsSupportMessageListener<Q, R> listener) throws JMSException;

    /**
     * Closes the connection to the broker, with its terminals and listeners.
     */
    void disconnect() throws JMSException;
}
