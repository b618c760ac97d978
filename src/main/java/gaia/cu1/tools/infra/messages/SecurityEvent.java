/*
 * A message recording a user-related action with username, remote host, type and text. The
 * constants are predefined type values, but the constructor accepts any non-blank type.
 */
package gaia.cu1.tools.infra.messages;

public class SecurityEvent extends AbstractMessage {

	public static final String USER_ACCESS_SUCCESS = "USER_ACCESS_SUCCESS";
	public static final String USER_ACCESS_FAILED = "USER_ACCESS_FAILED";
	public static final String USER_LOG_OFF = "USER_LOG_OFF";
	
	public static final String PROCESS_START = "PROCESS_START";
	public static final String PROCESS_PAUSE = "PROCESS_PAUSE";
	public static final String PROCESS_RESUME = "PROCESS_RESUME";
	public static final String PROCESS_STOP = "PROCESS_STOP";
	
	public static final String LOG_LEVEL_CHANGED = "LOG_LEVEL_CHANGED";
	
	public static final String IDT_SOLID_CLOSED = "IDT_SOLID_CLOSED";
	public static final String IDT_RUN_CLOSED = "IDT_RUN_CLOSED";
	public static final String FL_VALIDATION_SENT = "FL_VALIDATION";
	
	protected String username = null; 
	protected String remoteHost = null;
	protected String type = null;
	protected String message = "";

	/**
	 * username and type must be non-blank, or a RuntimeException is thrown. remoteHost and message
	 * are not checked, and a null message replaces the "" default.
	 */
	public SecurityEvent(String username, String remoteHost, String type, String message) {

		if ((username == null) || (username.trim().equals(""))) {
			throw new RuntimeException("username can not be null");
		}

		if ((type == null) || (type.trim().equals(""))) {
			throw new RuntimeException("type can not be null");
		}

		this.username = username;
		this.remoteHost = remoteHost;
		this.type = type;
		this.message = message;
	}

	public String getUsername() {
		return username;
	}

	public String getType() {
		return type;
	}

	public String getMessage() {
		return message;
	}

	public String getRemoteHost() {
		return remoteHost;
	}
}
