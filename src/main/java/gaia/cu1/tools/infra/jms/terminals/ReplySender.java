package gaia.cu1.tools.infra.jms.terminals;

/**
 * Sends the reply to a received message; failures are logged.
 */
public interface ReplySender<R> {

    void send(R reply);
}
