/*
 * Forwards log4j events as RemoteLoggingEvent objects through a JMS client terminal. The setters
 * configure the broker, destination, host and module. The first append calls init, which opens the
 * terminal lazily and fills in defaults for host and module. Send and configuration errors are
 * printed to standard error and the event is dropped. close releases the terminal first and then
 * disconnects from the broker.
 */
package gaia.cu1.tools.infra.logging;

import gaia.cu1.tools.infra.jms.ActiveMqSupport;
import gaia.cu1.tools.infra.jms.JmsSupport;
import gaia.cu1.tools.infra.jms.terminals.ClientMsgTerminal;

import java.net.InetAddress;

import javax.jms.JMSException;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

public class ActiveMqAppender extends AppenderSkeleton {

	protected JmsSupport jms = null;	
	protected String destinationName = null;
	protected ClientMsgTerminal source = null;
	protected InetAddress host = null;
	protected String module = null;
	
	public ActiveMqAppender() {
	}
	
	/**
	 * The broker support object is created at once. A null, empty or whitespace-only URL throws
	 * IllegalArgumentException; for example, "  " trims to "".
	 */
	public void setBrokerUrl(String url) {
		if ((url != null) && (!url.trim().equals(""))) {
			jms = new ActiveMqSupport(url);
		} else {
			throw new IllegalArgumentException("url can not be empty in ActiveMqAppender");
		}
	}
	
	public void setDestinationName(String name) {
		destinationName = name;
	}
	
	public void setHost(InetAddress host) {
		this.host = host;
	}

	public void setModule(String module) {
		this.module = module;
	}
	
	/**
	 * This runs on every append, so every step is guarded. The terminal is opened only while
	 * source is null, and host and module are filled in only while unset. A missing URL or
	 * destination throws RuntimeException.
	 */
	public void init() throws Exception {
		if (source == null) {
			if (jms == null) {
				throw new RuntimeException("The JMS Broker url must be set first");
			}				
			
			if (destinationName == null) {
				throw new RuntimeException("The destination topic/queue must be set first");
			}
			
			source = jms.getClientMsgTerminal(destinationName);
		}
			
		if (host == null) {
			try {
				// If the local host cannot be resolved, the loopback address is used, so
				// RemoteLoggingEvent always receives a non-null host.
				host = InetAddress.getLocalHost();
			} catch (Exception e) {
				e.printStackTrace();
				host = InetAddress.getLoopbackAddress();
			}
		}		
		
		if (module == null) {
			module = "<Unknown>";
		}
	}
	
	@Override
	protected void append(LoggingEvent event) {
		try {
			// init must run before send because source is created lazily. Any failure, including
			// missing configuration, is printed here instead of being thrown at the logging
			// caller.
			init();
			source.send(new RemoteLoggingEvent(event, module, host));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void close() {
		// Each close step catches its own JMSException, so a failing terminal close still lets the
		// broker disconnect run.
		if (source != null) {
			try {
				source.close();
			} catch (JMSException e) {
				e.printStackTrace();
			}
		}
		
		if (jms != null) {
			try {
				jms.disconnect();
			} catch (JMSException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean requiresLayout() {
		// Events are sent as objects rather than formatted text, so no layout is needed.
		return false;
	}
}
