/*
 * The base for serializable messages. When a subclass is constructed, it stamps the process id,
 * host name, host IP and current time taken from the ProcessAccessPoint singleton.
 */
package gaia.cu1.tools.infra.messages;

import gaia.cu1.tools.infra.processControl.ProcessAccessPoint;

import java.io.Serializable;

public abstract class AbstractMessage implements Serializable {

	protected String processId = null;
	protected String hostname = null;
	protected String hostIp = null;
	protected long timestamp = 0;
	
	protected AbstractMessage() {
		ProcessAccessPoint ap = ProcessAccessPoint.getInstance();
		processId = ap.getProcessId();
		hostIp = ap.getHostIp();
		hostname = ap.getHostname();
		// The timestamp records construction time in milliseconds since the epoch, not the time
		// the message is sent.
		timestamp = System.currentTimeMillis();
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

	public long getTimestamp() {
		return timestamp;
	}
}
