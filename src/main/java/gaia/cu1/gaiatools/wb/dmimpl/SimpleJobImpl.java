/*
 * Holds one whiteboard job as a mutable bean: its ids, message, task type, worker, status and
 * three times. Status is kept as the enum, and getStatusOrdinal and setStatusOrdinal read and
 * write that same field as an integer, so the enum and integer views cannot drift apart. Apart
 * from that mapping, every accessor stores or returns its field unchanged.
 */
package gaia.cu1.gaiatools.wb.dmimpl;

import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.gaiatools.wb.dm.Status;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Bean of {@link SimpleJob}.
 */
public class SimpleJobImpl extends GaiaRootImpl implements SimpleJob {

    private static final long serialVersionUID = 1L;

    private long id;

    private long solutionId;

    private String message;

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public long getSolutionId() {
        return solutionId;
    }

    @Override
    public void setSolutionId(long solutionId) {
        this.solutionId = solutionId;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }

    private String taskType;
    /**
     * A new job starts as SUBMITTED, ordinal 0, before any setter is called.
     */
    private Status status = Status.SUBMITTED;
    private String worker;
    /**
     * The three times read 0 until set; nothing here fills them in or checks that start comes
     * before end.
     */
    private long creationTime;
    private long startTime;
    private long endTime;

    @Override public String getTaskType() { return taskType; }
    @Override public void setTaskType(String taskType) { this.taskType = taskType; }
    @Override public Status getStatus() { return status; }
    /**
     * setStatus accepts null, and after that getStatusOrdinal throws NullPointerException.
     */
    @Override public void setStatus(Status status) { this.status = status; }
    @Override public String getWorker() { return worker; }
    @Override public void setWorker(String worker) { this.worker = worker; }
    @Override public long getCreationTime() { return creationTime; }
    @Override public void setCreationTime(long creationTime) { this.creationTime = creationTime; }
    @Override public long getStartTime() { return startTime; }
    @Override public void setStartTime(long startTime) { this.startTime = startTime; }
    @Override public long getEndTime() { return endTime; }
    @Override public void setEndTime(long endTime) { this.endTime = endTime; }

    /** The stored form of the status: its ordinal, which the whiteboard's SQL compares */
    public int getStatusOrdinal() { return status.ordinal(); }
    /**
     * Maps a stored integer back by its position in the enum's declaration order. For example, 3
     * gives RUNNING, since SUBMITTED is 0, PUBLISHED 1 and ASSIGNED 2. A value below 0 or above 8
     * throws ArrayIndexOutOfBoundsException, and reordering or inserting constants in Status
     * changes what stored ordinals mean.
     */
    public void setStatusOrdinal(int ordinal) { status = Status.values()[ordinal]; }
}
