package gaia.cu1.gaiatools.wb.dm;

/**
 * Status of a whiteboard job. The whiteboard stores the ordinal and relies on the order: a job is published for
 * workers, assigned to one and runs; a status after RUNNING stops it (the whiteboard sets its end time), and one after
 * PAUSED finishes it.
 */
public enum Status {
    SUBMITTED, PUBLISHED, ASSIGNED, RUNNING, PAUSED, SUCCEEDED, FAILED, ABORTED, KILLED
}
