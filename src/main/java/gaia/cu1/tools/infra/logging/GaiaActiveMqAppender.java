/*
 * Configures the JMS appender from properties named after the runtime class plus ".brokerUrl" and
 * ".channel".
 */
package gaia.cu1.tools.infra.logging;

import gaia.cu1.tools.util.props.PropertyLoader;

public class GaiaActiveMqAppender extends ActiveMqAppender {
	
	public GaiaActiveMqAppender() {
		String url = PropertyLoader.getProperty(this.getClass().getName() + ".brokerUrl");
		String channel = PropertyLoader.getProperty(this.getClass().getName() + ".channel");
		
		// A null or blank URL value makes construction throw IllegalArgumentException.
		this.setBrokerUrl(url);
		this.setDestinationName(channel);
	}
}
