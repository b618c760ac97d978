package gaia.cu1.tools.infra.processControl;

import gaia.cu1.tools.util.SysUtils;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The identity of this process that its messages carry: process id, host name and address, and the pipeline it
 * belongs to (property gaia.cu1.tools.infra.processControl.ProcessAccessPoint.pipelineName).
 */
public final class ProcessAccessPoint {

    private static final ProcessAccessPoint INSTANCE = new ProcessAccessPoint();

    private final String processId = String.valueOf(ProcessHandle.current().pid());
    private final String hostname = SysUtils.getHostname();
    private final String hostIp;

    private ProcessAccessPoint() {
        String ip;
        try {
            ip = InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            ip = InetAddress.getLoopbackAddress().getHostAddress();
        }
        hostIp = ip;
    }

    public static ProcessAccessPoint getInstance() {
        return INSTANCE;
    }

    public String getProcessId() {
        return processId;
    }

    public String getHostname() {
        return hostname;
    }

    public String getHostIp() {
        return hostIp;
    }

    /**
     * @return the pipeline name, or null when none is configured
     */
    public String getPipelineName() {
        return PropertyLoader.getProperty(ProcessAccessPoint.class.getName() + ".pipelineName");
    }
}
