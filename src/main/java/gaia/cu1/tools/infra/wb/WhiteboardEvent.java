package gaia.cu1.tools.infra.wb;

/**
 * A change of jobs on a whiteboard.
 */
public class WhiteboardEvent {

    public enum EventType {
        JOB_CREATED, JOB_UPDATED, JOB_DELETED, DATASPEC_UPDATED
    }

    private final EventType type;

    private final long[] jobIds;

    public WhiteboardEvent(EventType type, long[] jobIds) {
        this.type = type;
        this.jobIds = jobIds;
    }

    public EventType getType() {
        return type;
    }

    /** @return the ids of the jobs changed */
    public long[] getJobIds() {
        return jobIds;
    }
}
