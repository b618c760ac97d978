/*
 * Checks the window geometry that SwsDataServer reports as SwsInfo objects for one on-board time
 * (three Julian years in nanoseconds) and CCD row ROW1, across SM and AF strips and window
 * classes. The class setup loads logging and properties before any test runs, so every lookup uses
 * that configuration. Each strip test fetches one SwsInfo per window class and asserts fixed
 * pixel, sample and binning counts. The AF2 and AF3 tests also convert a class 2 window to its
 * truncated form and back. The coordinate test passes each fetched window to processSwsInfo, the
 * shared checker of centre and index-to-coordinate rules, and all tests read the same obmtTime,
 * ccdRow and fov fields without changing them.
 */
package gaia.cu1.tools.satellite.sws.test;

import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.CCD_STRIP;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.satellite.sws.SwsDataServer;
import gaia.cu1.tools.satellite.sws.SwsInfo;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.apache.log4j.PropertyConfigurator;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SM/AF SWS info tests.
 */
public class SmAfSwsInfoTest {

    /**
     * Logger.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(SmAfSwsInfoTest.class);

    /**
     * Initialise conf.
     */
    @BeforeClass
    public static void setupBeforeClass() throws GaiaConfigurationException {
        // Log4j is configured from a path relative to the working directory, so the tests must be
        // started from the directory that holds conf/.
        PropertyConfigurator.configure("conf/logging.properties");
        // Default properties are loaded first and the test property file second. Because
        // @BeforeClass runs before any test method, SwsDataServer is queried only after both
        // loads.
        PropertyLoader.load();
        PropertyLoader.load("gaiatest.properties", true);
    }

    /**
     * Test time.
     */
    private long obmtTime = Math.round(3.0 * Duration.NS_PER_JULIAN_YEAR);

    /**
     * Test FOV.
     */
    private FOV fov = FOV.FOV1;

    /**
     * Test CCD_ROW.
     */
    private CCD_ROW ccdRow = CCD_ROW.ROW1;

    /**
     * Test {@link SwsInfo} get methods.
     *
     * @param swsInfo
     */
    private void processSwsInfo(final SwsInfo swsInfo) {

        // The window is logged before any assertion, so a failing check can be matched to the
        // window's toString in the log.
        LOGGER.info("Process: " + swsInfo.toString());

        // 1D/2D
        Assert.assertEquals(swsInfo.getAcSamples() == 1, swsInfo.is1D());
        // 1D means exactly one AC sample and 2D means more than one. A window with zero AC samples
        // would report neither, and every window passed in must satisfy both equalities.
        Assert.assertEquals(swsInfo.getAcSamples() > 1, swsInfo.is2D());

        // centre of given row
        Assert.assertEquals(100.5 - swsInfo.getAcSampleSize() + 0.5 * swsInfo.getAcPixels(),
                swsInfo.getAcCoordCenter((short) 100), 1E-3);

        // centre of given column
        Assert.assertEquals(1000.5 - swsInfo.getAlSampleSize() + 0.5 * swsInfo.getAlPixels(),
                swsInfo.getAlCoordCenter(1000L), 1E-3);
        // Both centre checks use one rule: the given index plus 0.5, minus one sample size, plus
        // half the pixel count on that axis. For AF1 class 0, row 100 expects 100.5 - 2 + 6 =
        // 104.5 and column 1000 expects 1000.5 - 1 + 9 = 1008.5. The boolean overload pairs
        // getAlCoordCenter(1000L, true) with getAlPixels(true), so the two must agree on which AL
        // extent they use.
        Assert.assertEquals(1000.5 - swsInfo.getAlSampleSize() + 0.5 * swsInfo.getAlPixels(true),
                swsInfo.getAlCoordCenter(1000L, true), 1E-3);

        // Pixel coordinates start at 1.0 on both axes, so pixel index 0 maps to (1.0, 1.0).
        double tmpx = 1.0, tmpy = 1.0;

        // check pixel numbering
        for (int idy = 0; idy < swsInfo.getAlPixels(); idy++) {
            // The AC index runs in the inner loop, so pixels are numbered with AC varying fastest
            // within each AL step.
            for (int idx = 0; idx < swsInfo.getAcPixels(); idx++) {

                // With 12 AC pixels, index 13 gives idy 1 and idx 1, which must map to (2.0, 2.0).
                int pixelInd = idy * swsInfo.getAcPixels() + idx;
                // Element 0 of the returned array is the AL coordinate and element 1 is the AC
                // coordinate. Each moves in whole steps of 1 from the start value.
                Assert.assertEquals(tmpx + idy, swsInfo.getPixelCoord(pixelInd)[0], 1E-3);
                Assert.assertEquals(tmpy + idx, swsInfo.getPixelCoord(pixelInd)[1], 1E-3);
            }
        }

        // Sample coordinates point at the middle of a sample: half a pixel plus half the sample
        // size on each axis. With AL size 1 and AC size 12, as in AF1 class 1, sample 0 sits at
        // (1.0, 6.5).
        tmpx = 0.5 + swsInfo.getAlSampleSize() / 2.0;
        tmpy = 0.5 + swsInfo.getAcSampleSize() / 2.0;

        // check sample numbering
        for (int idy = 0; idy < swsInfo.getAlSamples(); idy++) {
            // Samples are numbered like pixels, with AC varying fastest, but each step advances by
            // one sample size rather than one pixel.
            for (int idx = 0; idx < swsInfo.getAcSamples(); idx++) {

                // For SM1 class 0, with sample size 2 on both axes and 6 AC samples, index 7 gives
                // idy 1 and idx 1. It must map to (1.5 + 2, 1.5 + 2) = (3.5, 3.5).
                int sampleInd = idy * swsInfo.getAcSamples() + idx;
                Assert.assertEquals(tmpx + idy * swsInfo.getAlSampleSize(), swsInfo.getSampleCoord(sampleInd)[0], 1E-3);
                // When there is only one AC sample, idx stays 0, so every sample shares the AC
                // coordinate tmpy and only the AL coordinate advances.
                Assert.assertEquals(tmpy + idx * swsInfo.getAcSampleSize(), swsInfo.getSampleCoord(sampleInd)[1], 1E-3);
            }
        }
    }

    /**
     * Test {@link CCD_STRIP#AF1} with window classes <b>0</b>, <b>1</b> and <b>2</b>.
     *
     * @throws GaiaException
     */
    @Test
    public void testAF1() throws GaiaException {

        /* window class 0 ****************************************************************** */
        SwsInfo info = SwsDataServer.getSwsInfo(obmtTime, ccdRow, CCD_STRIP.AF1, (byte) 0);

        // centring mode
        Assert.assertEquals(false, info.isStandardCentringEnabled());
        // AF1 class 0 has both centring modes off and a centring bias of 0. The same is asserted
        // for classes 1 and 2 on AF1 and on AF2.
        Assert.assertEquals(false, info.isForcedCentringEnabled());
        Assert.assertEquals(0, info.getCentringBias());

        // strip/row/window
        Assert.assertEquals(CCD_STRIP.AF1, info.getCcdStrip());
        // The returned SwsInfo reports back the strip, row and window class that were requested.
        Assert.assertEquals(ccdRow, info.getCcdRow());
        Assert.assertEquals(0, info.getWindowClass());

        // total pixels/samples
        Assert.assertEquals(info.getTotalAcquiredPixels(), 18 * 12);
        // Class 0 keeps the whole 18 AL by 12 AC pixel area, so acquired and total pixels are both
        // 216, with or without the boolean flag.
        Assert.assertEquals(info.getTotalPixels(), 18 * 12);
        Assert.assertEquals(info.getTotalPixels(true), 18 * 12);
        // Samples total 18 * 6 = 108, because each AC sample spans 2 pixels while each AL sample
        // spans 1.
        Assert.assertEquals(info.getTotalSamples(), 18 * 6);
        Assert.assertEquals(info.getTotalSamples(true), 18 * 6);

        // number of al/ac samples
        Assert.assertEquals(info.getAlSamples(), 18);
        Assert.assertEquals(info.getAlSamples(true), 18);
        Assert.assertEquals(info.getAcSamples(), 6); // 12 pixels / sample_size(2) = 6 samples

        // sample size
        Assert.assertEquals(info.getAlSampleSize(), 1);
        // The AC sample size of 2 comes from a hardware size of 2 and a software size of 1. In
        // every window checked in this class, the sample size equals the hardware size times the
        // software size.
        Assert.assertEquals(info.getAcSampleSize(), 2);
        Assert.assertEquals(info.getAlSwSampleSize(), 1);
        Assert.assertEquals(info.getAcSwSampleSize(), 1);

        // number of al/ac pixels
        Assert.assertEquals(info.getAlPixels(), 18);
        Assert.assertEquals(info.getAlPixels(true), 18);
        Assert.assertEquals(info.getAcPixels(), 12);

        // number of hw samples
        Assert.assertEquals(info.getAlHwSamples(), 18);
        // Hardware samples equal the final samples, 18 AL by 6 AC, because the software size is 1
        // on both axes.
        Assert.assertEquals(info.getAcHwSamples(), 6);

        // hw sample size
        Assert.assertEquals(info.getAlHwSampleSize(), 1);
        Assert.assertEquals(info.getAcHwSampleSize(), 2);

        // settings for get coordinates methods of SwsInfo
        Assert.assertEquals(info.getAlAcquiredPixels(), 18);
        // The acquired area of 18 by 12 matches the kept area only in class 0. In class 1 it stays
        // 18 by 12 while only 12 AL pixels are kept.
        Assert.assertEquals(info.getAcAcquiredPixels(), 12);


        /* window class 1 ****************************************************************** */
        info = SwsDataServer.getSwsInfo(obmtTime, ccdRow, CCD_STRIP.AF1, (byte) 1);

        // centring mode
        Assert.assertEquals(false, info.isStandardCentringEnabled());
        Assert.assertEquals(false, info.isForcedCentringEnabled());
        Assert.assertEquals(0, info.getCentringBias());

        // strip/row/window
        Assert.assertEquals(1, info.getWindowClass());

        // total pixels/samples
        Assert.assertEquals(info.getTotalAcquiredPixels(), 18 * 12);
        // Class 1 still acquires 18 by 12 pixels but keeps 12 AL pixels, so 144 pixels remain. All
        // 12 AC pixels form one sample per AL step, giving 12 samples.
        Assert.assertEquals(info.getTotalPixels(), 12 * 12);
        Assert.assertEquals(info.getTotalPixels(true), 12 * 12);
        Assert.assertEquals(info.getTotalSamples(), 12);
        Assert.assertEquals(info.getTotalSamples(true), 12);

        // number of al/ac samples
        Assert.assertEquals(info.getAlSamples(), 12);
        Assert.assertEquals(info.getAlSamples(true), 12);
        // One AC sample makes this window 1D under the rule that processSwsInfo checks.
        Assert.assertEquals(info.getAcSamples(), 1);

        // sample size
        Assert.assertEquals(info.getAlSampleSize(), 1);
        Assert.assertEquals(info.getAcSampleSize(), 12);
        Assert.assertEquals(info.getAlSwSampleSize(), 1);
        // The AC sample size of 12 is the hardware size 2 times the software size 6.
        Assert.assertEquals(info.getAcSwSampleSize(), 6);

        // number of al/ac pixels
        Assert.assertEquals(info.getAlPixels(), 12);
        Assert.assertEquals(info.getAlPixels(true), 12);
        Assert.assertEquals(info.getAcPixels(), 12);

        // number of hw samples
        Assert.assertEquals(info.getAlHwSamples(), 18);
        // Hardware samples still cover the acquired 18 AL pixels at 6 AC samples each. The
        // hardware counts therefore differ from the final 12 by 1 and cannot be used in their
        // place.
        Assert.assertEquals(info.getAcHwSamples(), 6);

        // hw sample size
        Assert.assertEquals(info.getAlHwSampleSize(), 1);
        Assert.assertEquals(info.getAcHwSampleSize(), 2);

        // settings for get coordinates methods of SwsInfo
        Assert.assertEquals(info.getAlAcquiredPixels(), 18);
        // The acquired area stays 18 by 12 even though total pixels count only 12 AL pixels.
        Assert.assertEquals(info.getAcAcquiredPixels(), 12);


        /* window class 2 ****************************************************************** */
        info = SwsDataServer.getSwsInfo(obmtTime, ccdRow, CCD_STRIP.AF1, (byte) 2);

        // centring mode
        Assert.assertEquals(false, info.isStandardCentringEnabled());
        Assert.assertEquals(false, info.isForcedCentringEnabled());
        Assert.assertEquals(0, info.getCentringBias());

        // strip/row/window
        Assert.assertEquals(2, info.getWindowClass());

        // total pixels/samples
        Assert.assertEquals(info.getTotalAcquiredPixels(), 12 * 12);
        // Class 2 acquires 12 by 12 pixels and keeps 6 AL pixels, giving 72 pixels in 6 single AC
        // samples.
        Assert.assertEquals(info.getTotalPixels(), 6 * 12);
        Assert.assertEquals(info.getTotalPixels(true), 6 * 12);
        Assert.assertEquals(info.getTotalSamples(), 6);
        Assert.assertEquals(info.getTotalSamples(true), 6);

        // number of al/ac samples
        Assert.assertEquals(info.getAlSamples(), 6);
        Assert.assertEquals(info.getAlSamples(true), 6);
        Assert.assertEquals(info.getAcSamples(), 1);

        // sample size
        Assert.assertEquals(info.getAlSampleSize(), 1);
        Assert.assertEquals(info.getAcSampleSize(), 12);
        Assert.assertEquals(info.getAlSwSampleSize(), 1);
        Assert.assertEquals(info.getAcSwSampleSize(), 6);

        // number of al/ac pixels
        Assert.assertEquals(info.getAlPixels(), 6);
        Assert.assertEquals(info.getAlPixels(true), 6);
        Assert.assertEquals(info.getAcPixels(), 12);

        // number of hw samples
        Assert.assertEquals(info.getAlHwSamples(), 12);
        // Hardware AL samples follow the 12 acquired AL pixels, not the 6 that are kept.
        Assert.assertEquals(info.getAcHwSamples(), 6);

        // hw sample size
        Assert.assertEquals(info.getAlHwSampleSize(), 1);
        Assert.assertEquals(info.getAcHwSampleSize(), 2);

        // settings for get coordinates methods of SwsInfo
        Assert.assertEquals(info.getAlAcquiredPixels(), 12);
        Assert.assertEquals(info.getAcAcquiredPixels(), 12);

    }

    /**
     * Test {@link CCD_STRIP#AF2} with window classes <b>0</b>, <b>1</b> and <b>2</b>.
     * <p>
     * Test {@link SwsInfo#asNewSwsInfoTruncated()} and {@link SwsInfo#asNewSwsInfoNotTruncated()} methods.
     *
     * @throws GaiaException
     */
    @Test
    public void testAF258() throws GaiaException {

        /* window class 0 ****************************************************************** */
        SwsInfo info = SwsDataServer.getSwsInfo(obmtTime, ccdRow, CCD_STRIP.AF2, (byte) 0);

        // centring mode
        Assert.assertEquals(false, info.isStandardCentringEnabled());
        Assert.assertEquals(false, info.isForcedCentringEnabled());
        Assert.assertEquals(0, info.getCentringBias());

        // strip/row/window
        Assert.assertEquals(CCD_STRIP.AF2, info.getCcdStrip());
        Assert.assertEquals(ccdRow, info.getCcdRow());
        Assert.assertEquals(0, info.getWindowClass());

        // total pixels/samples
        Assert.assertEquals(info.getTotalAcquiredPixels(), 18 * 12);
        Assert.assertEquals(info.getTotalPixels(), 18 * 12);
        // AF2 is also checked with the boolean flag set to false. In every AF2 class, both flag
        // values give the same counts.
        Assert.assertEquals(info.getTotalPixels(false), 18 * 12);
        Assert.assertEquals(info.getTotalPixels(true), 18 * 12);
        // With 1-pixel samples on both axes, samples equal pixels, so there are 216 samples.
        Assert.assertEquals(info.getTotalSamples(), 18 * 12);
        Assert.assertEquals(info.getTotalSamples(false), 18 * 12);
        Assert.assertEquals(info.getTotalSamples(true), 18 * 12);

        // number of al/ac samples
        Assert.assertEquals(info.getAlSamples(), 18);
        Assert.assertEquals(info.getAlSamples(false), 18);
        Assert.assertEquals(info.getAlSamples(true), 18);
        Assert.assertEquals(info.getAcSamples(), 12);

        // sample size
        Assert.assertEquals(info.getAlSampleSize(), 1);
        Assert.assertEquals(info.getAcSampleSize(), 1);
        Assert.assertEquals(info.getAlSwSampleSize(), 1);
        Assert.assertEquals(info.getAcSwSampleSize(), 1);

        // number of al/ac pixels
        Assert.assertEquals(info.getAlPixels(), 18);
        Assert.assertEquals(info.getAlPixels(false), 18);
        Assert.assertEquals(info.getAlPixels(true), 18);
        Assert.assertEquals(info.getAcPixels(), 12);

        // number of hw samples
        Assert.assertEquals(info.getAlHwSamples(), 18);
        Assert.assertEquals(info.getAcHwSamples(), 12);

        // hw sample size
        Assert.assertEquals(info.getAlHwSampleSize(), 1);
        Assert.assertEquals(info.getAcHwSampleSize(), 1);

        // settings for get coordinates methods of SwsInfo
        Assert.assertEquals(info.getAlAcquiredPixels(), 18);
        Assert.assertEquals(info.getAcAcquiredPixels(), 12);

        /* window class 1 ****************************************************************** */
        info = SwsDataServer.getSwsInfo(obmtTime, ccdRow, CCD_STRIP.AF2, (byte) 1);

        // centring mode
        Assert.assertEquals(false, info.isStandardCentringEnabled());
        Assert.assertEquals(false, info.isForcedCentringEnabled());
        Assert.assertEquals(0, info.getCentringBias());

        // strip/row/window
        Assert.assertEquals(1, info.getWindowClass());

        // total pixels/samples
        Assert.assertEquals(info.getTotalAcquiredPixels(), 18 * 12);
        Assert.assertEquals(info.getTotalPixels(), 18 * 12);            // total pixels
        Assert.assertEquals(info.getTotalPixels(false), 18 * 12);            // total pixels
        Assert.assertEquals(info.getTotalPixels(true), 18 * 12);            // total pixels
        // AF2 class 1 keeps all 18 AL pixels, whereas AF1 class 1 keeps 12. Each AL step collapses
        // into one 12-pixel AC sample, giving 18 samples.
        Assert.assertEquals(info.getTotalSamples(), 18);
        Assert.assertEquals(info.getTotalSamples(false), 18);
        Assert.assertEquals(info.getTotalSamples(true), 18);

        // number of al/ac samples
        Assert.assertEquals(info.getAlSamples(), 18);
        Assert.assertEquals(info.getAlSamples(false), 18);
        Assert.assertEquals(info.getAlSamples(true), 18);
        Assert.assertEquals(info.getAcSamples(), 1);

        // sample size
        Assert.assertEquals(info.getAlSampleSize(), 1);
        Assert.assertEquals(info.getAcSampleSize(), 12);
        Assert.assertEquals(info.getAlSwSampleSize(), 1);
        // The whole AC sample size of 12 comes from hardware, with a software size of 1, whereas
        // AF1 class 1 splits it as 2 times 6.
        Assert.assertEquals(info.getAcSwSampleSize(), 1);

        // number of al/ac pixels
        Assert.assertEquals(info.getAlPixels(), 18);
        Assert.assertEquals(info.getAlPixels(false), 18);
        Assert.assertEquals(info.getAlPixels(true), 18);
        Assert.assertEquals(info.getAcPixels(), 12);

        // number of hw samples
        Assert.assertEquals(info.getAlHwSamples(), 18);
        // Hardware samples already match the final 18 by 1 layout.
        Assert.assertEquals(info.getAcHwSamples(), 1);

        // hw sample size
        Assert.assertEquals(info.getAlHwSampleSize(), 1);
        Assert.assertEquals(info.getAcHwSampleSize(), 12);

        // settings for get coordinates methods of SwsInfo
        Assert.assertEquals(info.getAlAcquiredPixels(), 18);
        Assert.assertEquals(info.getAcAcquiredPixels(), 12);


        /* window class 2 ****************************************************************** */
        info = SwsDataServer.getSwsInfo(obmtTime, ccdRow, CCD_STRIP.AF2, (byte) 2);

        // centring mode
        Assert.assertEquals(false, info.isStandardCentringEnabled());
        Assert.assertEquals(false, info.isForcedCentringEnabled());
        Assert.assertEquals(0, info.getCentringBias());

        // strip/row/window
        Assert.assertEquals(2, info.getWindowClass());

        // total pixels/samples
        Assert.assertEquals(info.getTotalAcquiredPixels(), 12 * 12);
        // AF2 class 2 acquires and keeps 12 by 12 pixels, grouped into 12 AL samples with one AC
        // sample each.
        Assert.assertEquals(info.getTotalPixels(), 12 * 12);            // total pixels
        Assert.assertEquals(info.getTotalPixels(false), 12 * 12);
        Assert.assertEquals(info.getTotalPixels(true), 12 * 12);
        Assert.assertEquals(info.getTotalSamples(), 12);
        Assert.assertEquals(info.getTotalSamples(false), 12);
        Assert.assertEquals(info.getTotalSamples(true), 12);

        // number of al/ac samples
        Assert.assertEquals(info.getAlSamples(), 12);
        Assert.assertEquals(info.getAlSamples(false), 12);
        Assert.assertEquals(info.getAlSamples(true), 12);
        Assert.assertEquals(info.getAcSamples(), 1);

        // sample size
        Assert.assertEquals(info.getAlSampleSize(), 1);
        Assert.assertEquals(info.getAcSampleSize(), 12);
        Assert.assertEquals(info.getAlSwSampleSize(), 1);
        Assert.assertEquals(info.getAcSwSampleSize(), 1);

        // number of al/ac pixels
        Assert.assertEquals(info.getAlPixels(), 12);
        Assert.assertEquals(info.getAlPixels(false), 12);
        Assert.assertEquals(info.getAlPixels(true), 12);
        Assert.assertEquals(info.getAcPixels(), 12);

        // number of hw samples
        Assert.assertEquals(info.getAlHwSamples(), 12);
        Assert.assertEquals(info.getAcHwSamples(), 1);

        // hw sample size
        Assert.assertEquals(info.getAlHwSampleSize(), 1);
        Assert.assertEquals(info.getAcHwSampleSize(), 12);

        // settings for get coordinates methods of SwsInfo
        Assert.assertEquals(info.getAlAcquiredPixels(), 12);
        Assert.assertEquals(info.getAcAcquiredPixels(), 12);


        /* truncated windows - test method SwsInfo.asNewSwsInfoTruncated ****************************** */

        info = info.asNewSwsInfoTruncated();
        // asNewSwsInfoTruncated returns an SwsInfo that reports itself as both truncated and wide.
        // The info reference is replaced, so the checks that follow apply only to that result.
        Assert.assertNotNull(info);
        Assert.assertEquals(true, info.isTruncated());
        Assert.assertEquals(true, info.isWide());

        // size
        Assert.assertEquals(info.getAlSamples(), 12);
        // On AF2 the AL extent is 12 whether or not the window is truncated, so every AL count
        // stays the same.
        Assert.assertEquals(info.getAlSamples(false), 12);

        Assert.assertEquals(info.getAlPixels(), 12);
        Assert.assertEquals(info.getAlPixels(false), 12);

        // total pixel/samples - should not change
        Assert.assertEquals(info.getTotalPixels(), 12 * 12);
        // Totals stay at 144 pixels and 12 samples.
        Assert.assertEquals(info.getTotalSamples(), 12);


        /* not truncated windows - test method SwsInfo.asNewSwsInfoNotTruncated **************************** */

        info = info.asNewSwsInfoNotTruncated();
        // Converting the truncated result back clears both flags, completing a round trip from the
        // class 2 window.
        Assert.assertNotNull(info);
        Assert.assertEquals(false, info.isWide());
        Assert.assertEquals(false, info.isTruncated());

        // size
        Assert.assertEquals(info.getAlSamples(), 12);
        Assert.assertEquals(info.getAlSamples(true), 12);

        // total pixel/samples - should not change
        Assert.assertEquals(info.getTotalPixels(), 12 * 12);
        // After the round trip, sizes match the class 2 window as it was before truncation.
        Assert.assertEquals(info.getTotalSamples(), 12);

    }

    /**
     * Test {@link CCD_STRIP#AF3} with window classes <b>0</b>, <b>1</b> and <b>2</b>.
     * <p>
     * Test {@link SwsInfo#asNewSwsInfoTruncated()} and {@link SwsInfo#asNewSwsInfoNotTruncated()} methods.
     *
     * @throws GaiaException
     */
    @Test
    public void testAF34679() throws GaiaException {

        /* window class 0 ****************************************************************** */
        SwsInfo info = SwsDataServer.getSwsInfo(obmtTime, ccdRow, CCD_STRIP.AF3, (byte) 0);

        // centring mode
        Assert.assertEquals(false, info.isStandardCentringEnabled());
        Assert.assertEquals(false, info.isForcedCentringEnabled());
        Assert.assertEquals(0, info.getCentringBias());

        // strip/row/window
        Assert.assertEquals(CCD_STRIP.AF3, info.getCcdStrip());
        Assert.assertEquals(ccdRow, info.getCcdRow());
        Assert.assertEquals(0, info.getWindowClass());

        // total pixels/samples
        Assert.assertEquals(info.getTotalAcquiredPixels(), 18 * 12);
        // AF3 class 0 matches AF2 class 0: 18 by 12 pixels in 1-pixel samples, giving 216 samples.
        Assert.assertEquals(info.getTotalPixels(), 18 * 12);            // total pixels
        Assert.assertEquals(info.getTotalPixels(false), 18 * 12);
        Assert.assertEquals(info.getTotalPixels(true), 18 * 12);
        Assert.assertEquals(info.getTotalSamples(), 18 * 12);
        Assert.assertEquals(info.getTotalSamples(false), 18 * 12);
        Assert.assertEquals(info.getTotalSamples(true), 18 * 12);

        // number of al/ac samples
        Assert.assertEquals(info.getAlSamples(), 18);
        Assert.assertEquals(info.getAlSamples(false), 18);
        Assert.assertEquals(info.getAlSamples(true), 18);
        Assert.assertEquals(info.getAcSamples(), 12);

        // sample size
        Assert.assertEquals(info.getAlSampleSize(), 1);
        Assert.assertEquals(info.getAcSampleSize(), 1);
        Assert.assertEquals(info.getAlSwSampleSize(), 1);
        Assert.assertEquals(info.getAcSwSampleSize(), 1);

        // number of al/ac pixels
        Assert.assertEquals(info.getAlPixels(), 18);
        Assert.assertEquals(info.getAlPixels(false), 18);
        Assert.assertEquals(info.getAlPixels(true), 18);
        Assert.assertEquals(info.getAcPixels(), 12);

        // number of hw samples
        Assert.assertEquals(info.getAlHwSamples(), 18);
        Assert.assertEquals(info.getAcHwSamples(), 12);

        // hw sample size
        Assert.assertEquals(info.getAlHwSampleSize(), 1);
        Assert.assertEquals(info.getAcHwSampleSize(), 1);

        // settings for get coordinates methods of SwsInfo
        Assert.assertEquals(info.getAlAcquiredPixels(), 18);
        Assert.assertEquals(info.getAcAcquiredPixels(), 12);

        /* window class 1 ****************************************************************** */
        info = SwsDataServer.getSwsInfo(obmtTime, ccdRow, CCD_STRIP.AF3, (byte) 1);

        // centring mode
        Assert.assertEquals(true, info.isStandardCentringEnabled());
        // On AF3, classes 1 and 2 turn standard centring on, unlike AF1 and AF2. Forced centring
        // stays off and the bias stays 0.
        Assert.assertEquals(false, info.isForcedCentringEnabled());
        Assert.assertEquals(0, info.getCentringBias());

        // strip/row/window
        Assert.assertEquals(1, info.getWindowClass());

        // total pixels/samples
        Assert.assertEquals(info.getTotalAcquiredPixels(), 18 * 12);
        // Here the boolean flag changes the result. The no-argument form and false give the 12
        // kept AL pixels (144 pixels), while true gives the 18 acquired AL pixels (216 pixels).
        Assert.assertEquals(info.getTotalPixels(), 12 * 12);            // total pixels
        Assert.assertEquals(info.getTotalPixels(false), 12 * 12);
        Assert.assertEquals(info.getTotalPixels(true), 18 * 12);
        Assert.assertEquals(info.getTotalSamples(), 12);
        Assert.assertEquals(info.getTotalSamples(false), 12);
        // With one AC sample per AL step, sample totals follow the AL counts: 12 by default and 18
        // with the flag set to true.
        Assert.assertEquals(info.getTotalSamples(true), 18);

        // number of al/ac samples
        Assert.assertEquals(info.getAlSamples(), 12);
        Assert.assertEquals(info.getAlSamples(false), 12);
        Assert.assertEquals(info.getAlSamples(true), 18);
        Assert.assertEquals(info.getAcSamples(), 1);

        // sample size
        Assert.assertEquals(info.getAlSampleSize(), 1);
        Assert.assertEquals(info.getAcSampleSize(), 12);
        Assert.assertEquals(info.getAlSwSampleSize(), 1);
        Assert.assertEquals(info.getAcSwSampleSize(), 1);

        // number of al/ac pixels
        Assert.assertEquals(info.getAlPixels(), 12);
        Assert.assertEquals(info.getAlPixels(false), 12);
        // getAlPixels(true) returns the acquired AL extent of 18 here, whereas on AF1 class 1 it
        // returns 12, so the flag's effect depends on the strip.
        Assert.assertEquals(info.getAlPixels(true), 18);
        Assert.assertEquals(info.getAcPixels(), 12);

        // number of hw samples
        Assert.assertEquals(info.getAlHwSamples(), 18);
        Assert.assertEquals(info.getAcHwSamples(), 1);

        // hw sample size
        Assert.assertEquals(info.getAlHwSampleSize(), 1);
        // The AC sample size of 12 is done entirely in hardware, as on AF2.
        Assert.assertEquals(info.getAcHwSampleSize(), 12);

        // settings for get coordinates methods of SwsInfo
        Assert.assertEquals(info.getAlAcquiredPixels(), 18);
        Assert.assertEquals(info.getAcAcquiredPixels(), 12);


        /* window class 2 ****************************************************************** */
        info = SwsDataServer.getSwsInfo(obmtTime, ccdRow, CCD_STRIP.AF3, (byte) 2);

        // centring mode
        Assert.assertEquals(true, info.isStandardCentringEnabled());
        Assert.assertEquals(false, info.isForcedCentringEnabled());
        Assert.assertEquals(0, info.getCentringBias());

        // strip/row/window
        Assert.assertEquals(2, info.getWindowClass());

        // total pixels/samples
        Assert.assertEquals(info.getTotalAcquiredPixels(), 12 * 12);
        // Class 2 keeps 6 of the 12 acquired AL pixels, and the flag set to true again gives the
        // acquired 12.
        Assert.assertEquals(info.getTotalPixels(), 6 * 12);            // total pixels
        Assert.assertEquals(info.getTotalPixels(false), 6 * 12);
        Assert.assertEquals(info.getTotalPixels(true), 12 * 12);
        Assert.assertEquals(info.getTotalSamples(), 6);
        Assert.assertEquals(info.getTotalSamples(false), 6);
        Assert.assertEquals(info.getTotalSamples(true), 12);

        // number of al/ac samples
        Assert.assertEquals(info.getAlSamples(), 6);
        Assert.assertEquals(info.getAlSamples(false), 6);
        Assert.assertEquals(info.getAlSamples(true), 12);
        Assert.assertEquals(info.getAcSamples(), 1);

        // sample size
        Assert.assertEquals(info.getAlSampleSize(), 1);
        Assert.assertEquals(info.getAcSampleSize(), 12);
        Assert.assertEquals(info.getAlSwSampleSize(), 1);
        Assert.assertEquals(info.getAcSwSampleSize(), 1);

        // number of al/ac pixels
        Assert.assertEquals(info.getAlPixels(), 6);
        Assert.assertEquals(info.getAlPixels(false), 6);
        Assert.assertEquals(info.getAlPixels(true), 12);
        Assert.assertEquals(info.getAcPixels(), 12);

        // number of hw samples
        Assert.assertEquals(info.getAlHwSamples(), 12);
        Assert.assertEquals(info.getAcHwSamples(), 1);

        // hw sample size
        Assert.assertEquals(info.getAlHwSampleSize(), 1);
        Assert.assertEquals(info.getAcHwSampleSize(), 12);

        // settings for get coordinates methods of SwsInfo
        Assert.assertEquals(info.getAlAcquiredPixels(), 12);
        Assert.assertEquals(info.getAcAcquiredPixels(), 12);

        /* truncated windows - test method SwsInfo.asNewSwsInfoTruncated ****************************** */

        info = info.asNewSwsInfoTruncated();
        Assert.assertNotNull(info);
        // The truncated result reports both truncated and wide, as it does on AF2.
        Assert.assertEquals(true, info.isTruncated());
        Assert.assertEquals(true, info.isWide());

        // size
        Assert.assertEquals(info.getAlSamples(), 12);
        // Unlike AF2, truncation changes the no-argument AL count. It now returns 12, the
        // flag-true value, while the flag-false form still gives 6.
        Assert.assertEquals(info.getAlSamples(true), 12);
        Assert.assertEquals(info.getAlSamples(false), 6);

        Assert.assertEquals(info.getAlPixels(), 12);
        Assert.assertEquals(info.getAlPixels(false), 6);

        // total pixel/samples
        Assert.assertEquals(info.getTotalPixels(), 12 * 12);
        // Totals follow the no-argument form and rise to 144 pixels and 12 samples.
        Assert.assertEquals(info.getTotalSamples(), 12);


        /* not truncated windows - test method SwsInfo.asNewSwsInfoNotTruncated **************************** */

        info = info.asNewSwsInfoNotTruncated();
        Assert.assertNotNull(info);
        Assert.assertEquals(false, info.isTruncated());
        Assert.assertEquals(false, info.isWide());

        // size
        Assert.assertEquals(info.getAlSamples(), 6);
        // After converting back, the no-argument count returns to 6 while the flagged forms keep
        // 12 and 6. In this case, the no-argument form follows the truncation state.
        Assert.assertEquals(info.getAlSamples(true), 12);
        Assert.assertEquals(info.getAlSamples(false), 6);

        // total pixel/samples
        Assert.assertEquals(info.getTotalPixels(), 6 * 12);
        // Totals fall back to 72 pixels and 6 samples, the values of the class 2 window before
        // truncation.
        Assert.assertEquals(info.getTotalSamples(), 6);
    }

    /**
     * Test Sample/Pixel get coordinates.
     *
     * @throws GaiaException
     */
    @Test
    public void testSamplePixelCoordinate() throws GaiaException {

        /* test SM strips ******************************************************** */

        for (CCD_STRIP smStrip : CCD_ROW.getNominalSmStrips()) {

            // SM strips are checked for classes 0 and 1 only, because testSM expects a
            // GaiaException for class 2 on SM1.
            SwsInfo info = SwsDataServer.getSwsInfo(obmtTime, ccdRow, smStrip, (byte) 0);
            processSwsInfo(info);

            info = SwsDataServer.getSwsInfo(obmtTime, ccdRow, smStrip, (byte) 1);
            processSwsInfo(info);
        }

        /* test AF strips ******************************************************** */

        for (CCD_STRIP afStrip : CCD_ROW.getNominalAfStrips()) {

            // AF strips are checked for all three window classes.
            SwsInfo info = SwsDataServer.getSwsInfo(obmtTime, ccdRow, afStrip, (byte) 0);
            processSwsInfo(info);

            info = SwsDataServer.getSwsInfo(obmtTime, ccdRow, afStrip, (byte) 1);
            processSwsInfo(info);

            info = SwsDataServer.getSwsInfo(obmtTime, ccdRow, afStrip, (byte) 2);
            processSwsInfo(info);

            // A new class 0 window is fetched because info now holds the class 2 window. Its
            // truncated result is built for every AF strip.
            info = SwsDataServer.getSwsInfo(obmtTime, ccdRow, afStrip, (byte) 0);
            info = info.asNewSwsInfoTruncated();

            // The truncated window goes through the coordinate checks only when isAf29() is true
            // for the strip.
            if (afStrip.isAf29()) {
                processSwsInfo(info);
            }
        }
    }

    /**
     * Test SM strip.
     *
     * @throws GaiaException
     */
    @Test
    public void testSM() throws GaiaException {

        // info stays null until the class 0 lookup that follows the exception checks.
        SwsInfo info = null;

        // Requesting class 2 for an SM strip must throw GaiaException. Assert.fail runs only if
        // nothing is thrown, and its AssertionError is not a GaiaException, so the catch cannot
        // swallow it.
        try {
            SwsDataServer.getSwsInfo(obmtTime, ccdRow, CCD_STRIP.SM1, (byte) 2);
            Assert.fail();
        } catch (GaiaException e) {
            LOGGER.info("PASS: " + e.getMessage()); // sample id 2 not used for SM
        }

        // A negative window class must also be rejected with GaiaException.
        try {
            SwsDataServer.getSwsInfo(obmtTime, ccdRow, CCD_STRIP.SM1, (byte) -1);
            Assert.fail();
        } catch (GaiaException e) {
            LOGGER.info("PASS: " + e.getMessage()); // invalid sample id
        }

        // Here the pattern is reversed: getWinClass must accept 100.0 without throwing.
        // Assert.fail sits inside the catch, so any GaiaException fails the test, and the returned
        // class is not checked.
        try {
            SwsDataServer.getWinClass(obmtTime, fov, ccdRow, CCD_STRIP.SM1, 100.0);
        } catch (GaiaException e) {
            LOGGER.info("PASS: " + e.getMessage());
            Assert.fail();
        }

        // The same holds for -100.0.
        try {
            SwsDataServer.getWinClass(obmtTime, fov, ccdRow, CCD_STRIP.SM1, -100.0);
        } catch (GaiaException e) {
            LOGGER.info("PASS: " + e.getMessage());
            Assert.fail();
        }

        // The last argument picks the class: on SM1, for this time, FOV and row, 10.0 gives class
        // 0 and 16.0 gives class 1.
        Assert.assertEquals(0, SwsDataServer.getWinClass(obmtTime, fov, ccdRow, CCD_STRIP.SM1, 10.0));
        Assert.assertEquals(1, SwsDataServer.getWinClass(obmtTime, fov, ccdRow, CCD_STRIP.SM1, 16.0));

        info = SwsDataServer.getSwsInfo(obmtTime, ccdRow, CCD_STRIP.SM1, (byte) 0);

        // validate properties
        Assert.assertEquals(CCD_STRIP.SM1, info.getCcdStrip());
        Assert.assertEquals(ccdRow, info.getCcdRow());

        // no centring for win_class 0
        Assert.assertEquals(false, info.isStandardCentringEnabled());
        Assert.assertEquals(false, info.isForcedCentringEnabled());

        // win_class (sample size)
        Assert.assertEquals(0, info.getWindowClass());

        // total number of pixels
        Assert.assertEquals(info.getTotalAcquiredPixels(), 12 * 80);
        // SM1 class 0 covers 80 AL by 12 AC pixels, 960 in total, and the acquired and kept counts
        // are the same.
        Assert.assertEquals(info.getTotalPixels(), 12 * 80);
        Assert.assertEquals(info.getTotalPixels(true), 12 * 80);

        // total number of samples
        Assert.assertEquals(info.getTotalSamples(), 12 * 20);
        // With 2 by 2 samples, the 960 pixels form 240 samples, 40 AL by 6 AC, which is written
        // here as 12 * 20.
        Assert.assertEquals(info.getTotalSamples(true), 12 * 20);

        // al samples and pixels
        Assert.assertEquals(info.getAlSamples(), 20 * 2);
        Assert.assertEquals(info.getAlSamples(true), 20 * 2);

        // Six AC samples make this window 2D.
        Assert.assertEquals(info.getAcSamples(), 12 / 2);

        // The sample size of 2 on both axes is the hardware size 2 times the software size 1.
        Assert.assertEquals(info.getAlSampleSize(), 2);
        Assert.assertEquals(info.getAcSampleSize(), 2);

        Assert.assertEquals(info.getAlSwSampleSize(), 1);
        Assert.assertEquals(info.getAcSwSampleSize(), 1);

        // number of al/ac pixels
        Assert.assertEquals(info.getAlPixels(), 2 * 2 * 20);
        // 2 * 2 * 20 = 80 AL pixels, which is 40 AL samples of 2 pixels each.
        Assert.assertEquals(info.getAlPixels(true), 2 * 2 * 20);
        Assert.assertEquals(info.getAcPixels(), 12);

        // number of hw samples
        Assert.assertEquals(info.getAlHwSamples(), 20 * 2);
        // Hardware and final samples are both 40 by 6, because the software size is 1.
        Assert.assertEquals(info.getAcHwSamples(), 12 / 2);

        // hw sample size
        Assert.assertEquals(info.getAlHwSampleSize(), 2);
        Assert.assertEquals(info.getAcHwSampleSize(), 2);

        // settings for get coordinates methods of SwsInfo
        Assert.assertEquals(info.getAlAcquiredPixels(), 80);
        Assert.assertEquals(info.getAcAcquiredPixels(), 12);


        /* window class 1 ******************************************************************* */

        info = SwsDataServer.getSwsInfo(obmtTime, ccdRow, CCD_STRIP.SM1, (byte) 1);

        // win_class (sample size)
        Assert.assertEquals(1, info.getWindowClass());

        // total number of pixels
        Assert.assertEquals(info.getTotalAcquiredPixels(), 12 * 80);
        // Class 1 acquires and keeps the same 80 by 12 pixels as class 0; only the sample sizes
        // change.
        Assert.assertEquals(info.getTotalPixels(), 12 * 80);
        Assert.assertEquals(info.getTotalPixels(true), 12 * 80);

        // total number of samples
        Assert.assertEquals(info.getTotalSamples(), 20 * 3);
        // With 4 by 4 samples there are 20 AL and 3 AC samples, 60 in all.
        Assert.assertEquals(info.getTotalSamples(true), 20 * 3);

        // al samples and pixels
        Assert.assertEquals(info.getAlSamples(), 20);
        Assert.assertEquals(info.getAlSamples(true), 20);

        Assert.assertEquals(info.getAcSamples(), (12 / 4));

        // Each 4-pixel sample is the hardware size 2 times the software size 2 on both axes.
        Assert.assertEquals(info.getAlSampleSize(), 4);
        Assert.assertEquals(info.getAcSampleSize(), 4);

        Assert.assertEquals(info.getAlSwSampleSize(), 2);
        Assert.assertEquals(info.getAcSwSampleSize(), 2);

        // number of al/ac pixels
        Assert.assertEquals(info.getAlPixels(), 80);
        Assert.assertEquals(info.getAlPixels(true), 80);
        Assert.assertEquals(info.getAcPixels(), 12);

        // number of hw samples
        Assert.assertEquals(info.getAlHwSamples(), 20 * 2);
        // Hardware samples are the same as in class 0, 40 by 6. A software size of 2 on each axis
        // turns them into 40 / 2 = 20 by 6 / 2 = 3.
        Assert.assertEquals(info.getAcHwSamples(), 12 / 2);

        // hw sample size
        Assert.assertEquals(info.getAlHwSampleSize(), 2);
        Assert.assertEquals(info.getAcHwSampleSize(), 2);

        // settings for get coordinates methods of SwsInfo
        Assert.assertEquals(info.getAlAcquiredPixels(), 80);
        // The acquired extent is 80 by 12 for both SM classes.
        Assert.assertEquals(info.getAcAcquiredPixels(), 12);
    }

}
