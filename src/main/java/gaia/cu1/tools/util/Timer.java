package gaia.cu1.tools.util;

/**
 * A stop watch that keeps the statistics of its laps: each {@link #start()} / {@link #stop()} pair adds the elapsed
 * time in nanoseconds as one measurement of the {@link LongAverager}.
 */
public class Timer extends LongAverager {

  private static final long serialVersionUID = 1L;

  private transient long startTime;

  /**
   * Starts a lap
   */
  public void start() {
    startTime = System.nanoTime();
  }

  /**
   * Ends the lap started last and adds its duration [ns]
   */
  public void stop() {
    add(System.nanoTime() - startTime);
  }
}
