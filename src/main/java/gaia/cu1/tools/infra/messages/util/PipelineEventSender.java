package gaia.cu1.tools.infra.messages.util;

import gaia.cu1.tools.infra.jms.ActiveMqSupport;
import gaia.cu1.tools.infra.jms.JmsSupport;
import gaia.cu1.tools.infra.jms.terminals.ClientMsgTerminal;
import gaia.cu1.tools.infra.jms.util.JmsUtil;
import gaia.cu1.tools.infra.messages.PipelineEvent;
import gaia.cu1.tools.infra.processControl.ProcessAccessPoint;

import javax.jms.JMSException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A main class for commandinterface to send PipelineEvent objects to the proper channel in a running pipeline.
 * 
 *
 */
public class PipelineEventSender {

	protected final static String CHANNEL_SUFFIX = "-PIPELINE_EVENTS";
	/**
	 * Cached after the first lookup. main sets it first, so the ProcessAccessPoint is then not
	 * consulted.
	 */
	protected static String pipelineName = null;
	
	private static final Logger logger = LoggerFactory.getLogger(PipelineEventSender.class);	
		
	/**
	 * Sends a PipelineEvent object with the specified type and message.
	 * 
	 * @param type The type of the event to send
	 * @param message The message of the event to send
	 * @throws JMSException
	 */
	public static void send(String type, String message) throws JMSException {
		
		if (pipelineName == null) {
			pipelineName = ProcessAccessPoint.getInstance().getPipelineName();
		}
		
		JmsSupport jms = null;
		
		ClientMsgTerminal<PipelineEvent, String> client = null;
		// For example, pipeline "clustering" gives the channel "clustering-PIPELINE_EVENTS".
		String channelName = pipelineName + CHANNEL_SUFFIX;
		
		try {
			PipelineEvent event = new PipelineEvent(type, message);
			
			// Each call opens and closes its own connection to the default broker.
			jms = new ActiveMqSupport(JmsUtil.getDefaultJmsBroker());
			client = jms.getClientMsgTerminal(channelName);			
			client.send(event);
		} finally {
			if (client != null) {
				try {
					client.close();
				} catch (JMSException e) {
					logger.error("Exception closing client to " + channelName, e);
				}
			}
			
			if (jms != null) {
				try {
					jms.disconnect();
				} catch (JMSException e) {
					logger.error("Exception closing jmsSupportInstance", e);
				}
			}
		}
	}
	
	/**
	 * Main method to be used from command interface
	 * 
	 * Usage:
	 * java PipelineEventSender <jmsBrokerUrl> <pipelineName> <type> [<message>]
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		
		// Takes 3 or 4 arguments. Any other count only prints usage.
		if ((args.length < 3) || (args.length > 4)) {
			printUsage();
		} else {
			String jmsBrokerUrl = args[0];
			pipelineName = args[1];
			String type = args[2];
			String message = null;
			if (args.length == 4) {
				message = args[3];
			}
			
			logger.info("Sending PipelineEvent to " + pipelineName + " using JMS broker in " + jmsBrokerUrl
					+ "\n Type: " + type + "; Message: " + message);
			
			// Must come before send(), which connects to the default broker.
			JmsUtil.setDefaultJmsBroker(jmsBrokerUrl);			
			
			try {
				PipelineEventSender.send(type, message);
			} catch (JMSException e) {
				logger.error("Error sending PipelineEvent", e);
				System.exit(1);
			}
		}
	}
	
	protected static void printUsage() {
		System.out.println("Usage:");
		System.out.println("java PipelineEventSender <jmsBrokerUrl> <pipelineName> <type> [<message>]");
	}
}
