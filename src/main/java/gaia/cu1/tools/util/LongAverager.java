package gaia.cu1.tools.util;

/**
 * The LongAverager can be used to aggregate a bunch of long values to
 * calculate average, standard deviation and min/max values. It is not
 * thread safe.
 * 
 */
public class LongAverager implements Measurement {

  /** Serial version UID */
  private static final long serialVersionUID = 1L;

  protected long n;

  protected double mean = 0d;

  protected double S = 0d;

  protected long currentMin;

  protected long currentMax;

  protected long accumDeltas;
  
  protected long last; 

  /**
   * Create new instance
   */
  public LongAverager() {
    n = 0;
    currentMin = Long.MAX_VALUE;
    currentMax = Long.MIN_VALUE;
  }

  /**
   * Adds a new measurement following the online Welford algorith
   * 
   * @param value
   *            The long value to be added
   */

  @Override
  public void add(Number value) {
    add(value.longValue());
  }
  
  public void add(long value) {
    n++;

    double delta = value - mean;
    mean += delta / n;
    S += delta * (value - mean);

    // Keep min max
    currentMin = Math.min(currentMin, value);
    currentMax = Math.max(currentMax, value);
    // accum total increments
    accumDeltas += value;
    last = value;
  }

  /**
   * Return the number of measurements that have been done so far
   */
  @Override
  public long measurements() {
    return n;
  }

  /**
   * Minimum value
   */
  @Override
  public Number min() {
    return currentMin;
  }

  /**
   * Maximum value
   */
  @Override
  public Number max() {
    return currentMax;
  }

  /**
   * Calculated average
   */
  @Override
  public double avg() {
    return mean;
  }

  /**
   * Standard deviation
   */
  @Override
  public double stdDev() {
    double variance = 0d;
    if (n > 1) {
      variance = S / (n - 1);
    }

    return Math.sqrt(variance);
  }

  /**
   * Returns some statistics 
   */
  @Override
  public String stats() {
    StringBuffer sb = new StringBuffer();
    sb.append("Samples: ");
    sb.append(measurements());
    sb.append(" Average: ");
    sb.append(avg());
    sb.append("+-");
    sb.append(stdDev());
    sb.append(" [");
    sb.append(min());
    sb.append(", ");
    sb.append(max());
    sb.append("]");
    return sb.toString();
  }

  @Override
  public String toString() {
    return stats();
  }

  /**
   * Returns the last value
   */
  @Override
  public Number last() {
    return last;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void reset() {
    n = 0;
    currentMin = Long.MAX_VALUE;
    currentMax = Long.MIN_VALUE;
    accumDeltas = 0L;
    S = 0d;
    mean = 0d;
    last = 0L;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Number value() {
    return accumDeltas;
  }

}
