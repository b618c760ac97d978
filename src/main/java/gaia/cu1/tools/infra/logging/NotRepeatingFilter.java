/*
 * A log4j filter that denies any event whose message equals the previous event's message and stays
 * neutral otherwise.
 */
package gaia.cu1.tools.infra.logging;

import org.apache.log4j.spi.Filter;
import org.apache.log4j.spi.LoggingEvent;

public class NotRepeatingFilter extends Filter {
	
	protected LoggingEvent lastEvent = null;

	public NotRepeatingFilter() {
	}

	@Override
	public int decide(LoggingEvent event) {
		int result = Filter.NEUTRAL;
		
		if (lastEvent != null) {
			if (event.getMessage() == null ? lastEvent.getMessage() == null : event.getMessage().equals(lastEvent.getMessage())) {
				result = Filter.DENY;
			}
		}
		
		// lastEvent is updated even for denied events. For messages A, A, A, B, the first A
		// passes, the next two are denied, and B passes.
		lastEvent = event;
		
		return result;
	}
}
