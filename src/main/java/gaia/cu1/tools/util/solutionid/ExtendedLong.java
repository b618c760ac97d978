package gaia.cu1.tools.util.solutionid;

/**
 * An extension to the long primitive type that has provides for a modifiable value.
 */
class ExtendedLong {
  /**
   * The value is mutable so extractComponent can consume bits in place. Each decode needs a fresh
   * instance, since reading changes the value.
   */
  private long longValue;

  /**
   * Creates an object with the value passed as an argument
   *
   * @param value new long value to encapsulate
   */
  public ExtendedLong(long value) {
    longValue = value;
  }

  /**
   * Modifies the value encapsulated in the object
   *
   * @param value new long value to encapsulate
   */
  public void setValue(long value) {
    longValue = value;
  }

  /**
   * Provides the vaulue encapsulated in the object
   */
  public long longValue() {
    return longValue;
  }
}
