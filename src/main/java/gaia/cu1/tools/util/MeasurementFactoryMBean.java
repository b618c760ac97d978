/*
 * Standard MBean interface whose getter publishes the measurement map by name.
 */
package gaia.cu1.tools.util;

import java.util.Map;

public interface MeasurementFactoryMBean {

  public Map<String, Measurement> getMeasurements();
}
