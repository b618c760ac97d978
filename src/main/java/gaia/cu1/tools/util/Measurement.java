package gaia.cu1.tools.util;

import java.io.Serializable;

/**
 * An useful decriptive statistics interface
 * 
 */
public interface Measurement extends Serializable {

  public long measurements();

  /**
   * Usually a sum of all measurements
   * 
   * @return the accumulated value
   */
  public Number value();
  
  public Number last();

  public double avg();

  public double stdDev();

  public String stats();

  public void reset();

  public Number max();

  public Number min();

  public void add(Number n);

}
