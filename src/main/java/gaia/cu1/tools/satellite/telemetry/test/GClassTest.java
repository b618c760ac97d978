/*
 * Tests how GClass packs the SM, AF and XP window classes into one code and unpacks it again. Only
 * four triples (SM, AF, XP) are valid: (0,0,0) gives 0, (0,0,1) gives 1, (1,1,1) gives 2 and
 * (1,2,1) gives 3. testCodeGClass tries all 36 combinations of SM 0 to 2, AF 0 to 3 and XP 0 to 2,
 * and expects a GaiaException for the other 32. testDecodeGClass expects codes 0 to 3 to decode to
 * those triples in SM, AF, XP order, and every negative code and every code from 4 to 126 to
 * throw.
 */
package gaia.cu1.tools.satellite.telemetry.test;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.telemetry.GClass;

import org.junit.Assert;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GClassTest extends Assert {

  private static final Logger LOGGER = LoggerFactory.getLogger(GClassTest.class);

  @Test
  public void test() {
        // Only construction is tested; GClass is otherwise used through static methods.
        new GClass();
  }

  @Test
  public void testCodeGClass () {

    byte gClazz;

    for (byte smWinClass = (byte) 0; smWinClass < 3; smWinClass++) {
      for (byte afWinClass = (byte) 0; afWinClass < 4; afWinClass++) {
        for (byte xpWinClass = (byte) 0; xpWinClass < 3; xpWinClass++) {
          if (smWinClass == 0 && afWinClass == 0 && xpWinClass == 0) {
            try {
              gClazz = GClass.codeGClass(smWinClass, afWinClass, xpWinClass);
              // The byte result is widened to long for the comparison with 0L.
              assertEquals(0L, gClazz);
              LOGGER.debug("smWinClass=" + smWinClass + "; afWinClass=" + afWinClass + "; xpWinClass=" + xpWinClass +
                  "; ---> gClass=" + gClazz + "");
            }
            catch (GaiaException e) {
              LOGGER.error(e.getMessage(),e);
              fail();
            }
          }
          else if (smWinClass == 0 && afWinClass == 0 && xpWinClass == 1) {
            try {
              gClazz = GClass.codeGClass(smWinClass, afWinClass, xpWinClass);
              assertEquals(1L, gClazz);
              LOGGER.debug("smWinClass=" + smWinClass + "; afWinClass=" + afWinClass + "; xpWinClass=" + xpWinClass +
                  "; ---> gClass=" + gClazz + "");
            }
            catch (GaiaException e) {
              LOGGER.error(e.getMessage(),e);
              fail();
            }
          }
          else if (smWinClass == 1 && afWinClass == 1 && xpWinClass == 1) {
            try {
              gClazz = GClass.codeGClass(smWinClass, afWinClass, xpWinClass);
              assertEquals(2L, gClazz);
              LOGGER.debug("smWinClass=" + smWinClass + "; afWinClass=" + afWinClass + "; xpWinClass=" + xpWinClass +
                  "; ---> gClass=" + gClazz + "");
            }
            catch (GaiaException e) {
              LOGGER.error(e.getMessage(),e);
              fail();
            }
          }
          else if (smWinClass == 1 && afWinClass == 2 && xpWinClass == 1) {
            try {
              gClazz = GClass.codeGClass(smWinClass, afWinClass, xpWinClass);
              assertEquals(3L, gClazz);
              LOGGER.debug("smWinClass=" + smWinClass + "; afWinClass=" + afWinClass + "; xpWinClass=" + xpWinClass +
                  "; ---> gClass=" + gClazz + "");
            }
            catch (GaiaException e) {
              LOGGER.error(e.getMessage(),e);
              fail();
            }
          }
          else {
            // Any triple not listed above must be rejected. If it is accepted, the result is
            // logged as an error before the test fails.
            try {
              gClazz = GClass.codeGClass(smWinClass, afWinClass, xpWinClass);
              LOGGER.error("smWinClass=" + smWinClass + "; afWinClass=" + afWinClass + "; xpWinClass=" + xpWinClass +
                  "; ---> gClass=" + gClazz + "");
              fail();
            }
            catch (GaiaException e) {
              LOGGER.debug("smWinClass=" + smWinClass + "; afWinClass=" + afWinClass + "; xpWinClass=" + xpWinClass +
                  "; ---> GaiaException");
            }
          }
        }
      }
    }
  }

  @Test
  public void testDecodeGClass () {

    byte[] winClassArray;

    // Covers every negative byte, from -128 to -1.
    for (byte gClazz = Byte.MIN_VALUE; gClazz < 0; gClazz++) {
      try {
        winClassArray = GClass.decodeGClass(gClazz);
        LOGGER.error("gClass=" + gClazz + " ---> smWinClass=" + winClassArray[0] +
            "; afWinClass=" + winClassArray[1] + "; xpWinClass=" + winClassArray[2]);
        fail();
      }
      catch (GaiaException e) {
        LOGGER.debug("gClass=" + gClazz + " ---> GaiaException");
      }
    }

    try {
      winClassArray = GClass.decodeGClass((byte)0);
      // The decoded array is ordered SM, AF, XP.
      assertArrayEquals(new byte[] { 0, 0, 0 }, winClassArray);
      LOGGER.debug("gClass=" + 0 + " ---> smWinClass=" + winClassArray[0] +
          "; afWinClass=" + winClassArray[1] + "; xpWinClass=" + winClassArray[2]);
    }
    catch (GaiaException e) {
      LOGGER.error(e.getMessage(),e);
      fail();
    }

    try {
      winClassArray = GClass.decodeGClass((byte)1);
      assertArrayEquals(new byte[] { 0, 0, 1 }, winClassArray);
      LOGGER.debug("gClass=" + 1 + " ---> smWinClass=" + winClassArray[0] +
          "; afWinClass=" + winClassArray[1] + "; xpWinClass=" + winClassArray[2]);
    }
    catch (GaiaException e) {
      LOGGER.error(e.getMessage(),e);
      fail();
    }

    try {
      winClassArray = GClass.decodeGClass((byte)2);
      assertArrayEquals(new byte[] { 1, 1, 1 }, winClassArray);
      LOGGER.debug("gClass=" + 2 + " ---> smWinClass=" + winClassArray[0] +
          "; afWinClass=" + winClassArray[1] + "; xpWinClass=" + winClassArray[2]);
    }
    catch (GaiaException e) {
      LOGGER.error(e.getMessage(),e);
      fail();
    }

    try {
      winClassArray = GClass.decodeGClass((byte)3);
      assertArrayEquals(new byte[] { 1, 2, 1 }, winClassArray);
      LOGGER.debug("gClass=" + 3 + " ---> smWinClass=" + winClassArray[0] +
          "; afWinClass=" + winClassArray[1] + "; xpWinClass=" + winClassArray[2]);
    }
    catch (GaiaException e) {
      LOGGER.error(e.getMessage(),e);
      fail();
    }

    // The bound is strict because a byte counter cannot go past 127: with <= it would wrap to -128
    // and never stop. As a result, 127 itself is never decoded.
    for (byte gClazz = 4; gClazz < Byte.MAX_VALUE; gClazz++) {
      try {
        winClassArray = GClass.decodeGClass(gClazz);
        LOGGER.error("gClass=" + gClazz + " ---> smWinClass=" + winClassArray[0] +
            "; afWinClass=" + winClassArray[1] + "; xpWinClass=" + winClassArray[2]);
        fail();
      }
      catch (GaiaException e) {
        LOGGER.debug("gClass=" + gClazz + " ---> GaiaException");
      }
    }

  }

}
