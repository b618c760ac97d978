package gaia.cu1.tools.infra.nodes.scheduling;

/**
 * Told what a scheduling strategy decided.
 */
public interface SchedulingListener {

    void reportSchedulingStatus(String summary);
}
