/*
 * Caches one Measurement per name in a static map shared by all callers, builds it reflectively on
 * first request and exposes the same live map through getMeasurements.
 */
package gaia.cu1.tools.util;

import gaia.cu1.tools.exception.GaiaException;

import java.util.HashMap;
import java.util.Map;

public class MeasurementFactory implements MeasurementFactoryMBean {

  private static Map<String, Measurement> mlist = new HashMap<String, Measurement>();

  public static Measurement get(Class<?> c, String name) throws GaiaException {

    Measurement t = mlist.get(name);

    if (null == t) {
      try {
        t = (Measurement) c.newInstance();
      } catch (Exception e) {
        throw new GaiaException("Failed to make " + name + " :" + e);
      }
      mlist.put(name, t);
    } else {
      // A repeated name ignores c and returns the cached instance, cleared.
      t.reset();
    }

    return t;
  }

  @Override
  public Map<String, Measurement> getMeasurements() {
    return mlist;
  }

  public String getName() {
    return "Measurements";
  }
}
