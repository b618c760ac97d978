/*
 * A serializable snapshot of a log4j event, plus module and host, copied into plain fields so it
 * can be sent over JMS and read back through getters.
 */
package gaia.cu1.tools.infra.logging;

import java.io.Serializable;
import java.net.InetAddress;

import org.apache.log4j.spi.LoggingEvent;

@SuppressWarnings("serial")
public class RemoteLoggingEvent implements Serializable {

	
	protected long timestamp = 0;
	protected String logLevel = null;
	protected String loggingClass = null;
	protected String loggingMethod = null;
	protected String loggingLine = null;
	protected String[] throwable = null;
	protected Object message = null;
		
	protected String module = null;
	protected String hostName = null;
	protected String hostAddress = null;
	
	public RemoteLoggingEvent(LoggingEvent event, String module, InetAddress host) {				
		timestamp = event.timeStamp;
		// Level and location values are copied as strings, so the receiver does not need log4j
		// objects.
		logLevel = event.getLevel().toString();
		loggingClass = event.getLocationInformation().getClassName();
		loggingMethod = event.getLocationInformation().getMethodName();
		loggingLine = event.getLocationInformation().getLineNumber();
		// The original message object is kept only if it is Serializable. Otherwise its rendered
		// string is stored, so serializing this event does not fail on the message.
		message = (event.getMessage() instanceof Serializable) ? event.getMessage() : event.getRenderedMessage();
		this.module = module;
		// host must be non-null. The canonical name may require a name lookup.
		hostName = host.getCanonicalHostName();
		hostAddress = host.getHostAddress();		
		// The throwable is stored as its string lines, and it is null when the event carries no
		// throwable.
		throwable = event.getThrowableStrRep();
	}

	public long getTimestamp() {
		return timestamp;
	}
	
	public String getLoggingClass() {
		return loggingClass;
	}
	
	public String getLoggingMethod() {
		return loggingMethod;
	}
	
	public String getLoggingLine() {
		return loggingLine;
	}
	
	public Object getMessage() {
		return message;
	}
	
	public String getModule() {
		return module;
	}
	
	public String getHostName() {
		return hostName;
	}
	
	public String getHostAddress() {
		return hostAddress;
	}
	
	public String getLogLevel() {
		return logLevel;
	}
	
	public String[] getThrowable() {
		return throwable;
	}
	
	@Override
	public String toString() {
		// The result looks like "nodeName(<Unknown>): message text".
		return hostName + "(" + module + "): " + message;
	}
}
