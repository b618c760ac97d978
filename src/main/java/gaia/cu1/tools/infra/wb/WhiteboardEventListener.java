package gaia.cu1.tools.infra.wb;

/**
 * Told of the changes of the jobs on a whiteboard.
 */
public interface WhiteboardEventListener {

    void processEvent(WhiteboardEvent event);
}
