package gaia.cu1.tools.util.props;

/**
 * Receives the events of the {@link PropertyLoader}. Each listener gets them in order, on a thread of its own.
 */
public interface PropertyEventListener {

    void receivePropertyEvent(PropertyEvent event);
}
