package gaia.cu1.tools.infra.jms.terminals;

/**
 * Receives the messages sent to a destination.
 * 
 * @param <Q> type of the messages
 * @param <R> type of the replies
 */
public interface JmsSupportMessageListener<Q, R> {

    void onMessage(Q message, ReplySender<R> replySender);
}
