/*
 * Exercises WindowTruncation's one-byte sample codes (encoding, decoding and the erased marker)
 * and its check of whether a window geometry, one code per AL sample, is truncated for an SWS
 * layout from SwsDataServer.
 */
package gaia.cu1.tools.satellite.telemetry.test;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.CCD_STRIP;
import gaia.cu1.tools.satellite.sws.SwsDataServer;
import gaia.cu1.tools.satellite.sws.SwsInfo;
import gaia.cu1.tools.satellite.telemetry.WindowTruncation;

import java.util.Arrays;

import org.junit.Assert;
import org.junit.Test;

/**
 * Test for the Window Truncation methods
 */
public class WindowTruncationTest extends Assert {

  @Test
  public void test() {
    new WindowTruncation();
  }

  /**
   * Test the method for computing if a value corresponds to a erased sample
   */
  @Test
  public void testCodeErasedSample() {
    assertTrue(WindowTruncation.isErasedSample(WindowTruncation
        .codeTruncatedSample((byte) -1, (byte) 10)));
    // A second value of 0, like a first value of -1, is expected to yield the erased code.
    assertTrue(WindowTruncation.isErasedSample(WindowTruncation
        .codeTruncatedSample((byte) 5, (byte) 0)));
    assertTrue(WindowTruncation
        .isErasedSample(WindowTruncation.codeErasedSample()));
    assertFalse(WindowTruncation.isErasedSample((byte) 0));
    // The erased marker is byte -1, widened here for the long comparison, and it decodes to {0,
    // 0}.
    assertEquals(-1L, WindowTruncation.codeErasedSample());
    assertArrayEquals(new byte[] { 0, 0 }, WindowTruncation
        .decodeTruncatedSample(WindowTruncation.codeErasedSample()));
  }

  /**
   * Test the method to encode counters and AL truncated positions into one value
   */
  @Test
  public void testCodeTruncatedSample() {
    // The pair 5 and 11 is expected to pack into the single code 90, and the next test decodes 90
    // back to the same pair.
    assertEquals(90, WindowTruncation.codeTruncatedSample((byte) 5, (byte) 11));
  }

  /**
   * Test the method to decode AL and AC truncated values from one code value
   */
  @Test
  public void testDecodeTruncatedSample() {
    assertArrayEquals(new byte[] { 5, 11 },
        WindowTruncation.decodeTruncatedSample((byte) 90));
  }

  /**
   * Test if windows are truncated or not
   */
  @Test
  public void testTruncated() {
    try {
      SwsInfo swsInfo =
          SwsDataServer.getSwsInfo(0, CCD_ROW.ROW1, CCD_STRIP.AF1, (byte) 0);
      // A fresh array holds only zero bytes, which the check is expected to treat as truncated.
      byte[] winGeom = new byte[swsInfo.getAlSamples()];
      assertTrue(WindowTruncation.isTruncatedWindow(winGeom, swsInfo));
      // With every sample coded as (0, acPixels) the window counts as untruncated; below, changing
      // only the last sample to (0, acSamples - 1) or to (2, acPixels) is expected to make it
      // truncated.
      Arrays.fill(winGeom, WindowTruncation.codeTruncatedSample((byte) 0,
          (byte) swsInfo.getAcPixels()));
      assertFalse(WindowTruncation.isTruncatedWindow(winGeom, swsInfo));
      winGeom[winGeom.length - 1] = WindowTruncation.codeTruncatedSample(
          (byte) 0, (byte) (swsInfo.getAcSamples() - 1));
      assertTrue(WindowTruncation.isTruncatedWindow(winGeom, swsInfo));
      winGeom[winGeom.length - 1] = WindowTruncation.codeTruncatedSample(
          (byte) 2, (byte) (swsInfo.getAcPixels()));
      assertTrue(WindowTruncation.isTruncatedWindow(winGeom, swsInfo));

      // A different last argument gives another layout, so the array is re-sized to that layout's
      // AL sample count.
      swsInfo =
          SwsDataServer.getSwsInfo(0, CCD_ROW.ROW1, CCD_STRIP.AF1, (byte) 1);
      winGeom = new byte[swsInfo.getAlSamples()];
      assertTrue(WindowTruncation.isTruncatedWindow(winGeom, swsInfo));
    } catch (GaiaException e) {
      // Turns a lookup failure into a test failure that carries its message.
      fail(e.getMessage());
    }
  }
}
