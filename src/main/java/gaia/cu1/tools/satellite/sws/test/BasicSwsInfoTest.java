/*
 * Checks how SwsDataServer.getSwsInfo responds for a fixed time and CCD row on the AF1 and AF2
 * strips as its final boolean flag changes, using properties loaded once before the tests. With
 * the flag true, AF1 must be refused with a GaiaException while AF2 gives a truncated result; with
 * the flag false, both strips give a result that is not truncated. Repeating a request with
 * identical arguments must return the same instance, while changing only the flag must return a
 * different one.
 */
package gaia.cu1.tools.satellite.sws.test;

import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.CCD_STRIP;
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

public class BasicSwsInfoTest extends Assert {

    /* =======================================================
     * Class Attributes
     * ======================================================= */

    private long obmtTime = Math.round( ( 3.0 * Duration.NS_PER_JULIAN_YEAR ) );
    private CCD_ROW ccdRow = CCD_ROW.ROW1;
    
    private static final Logger LOGGER = LoggerFactory.getLogger(BasicSwsInfoTest.class);

    /* =======================================================
     * Test Static Methods
     * ======================================================= */

    @BeforeClass
    public static void setupBeforeClass() throws GaiaConfigurationException {

        // Init log
        PropertyConfigurator.configure("conf/logging.properties");

        // Init property loader
        PropertyLoader.load();
        // Runs after the default load so that values from the test properties file replace any
        // already loaded under the same keys.
        PropertyLoader.load("gaiatest.properties", true /* allow overw */);

    }

    /* =======================================================
     * Test Methods
     * ======================================================= */

    @Test
    public void testMisc() {

        SwsInfo swsInfo;

        try {

            // With the final flag true, AF1 is expected to be refused; reaching fail() means no
            // GaiaException was thrown.
            swsInfo = SwsDataServer.getSwsInfo( obmtTime, ccdRow,
                    CCD_STRIP.AF1, (byte) 0, true );

            fail();
        } catch( GaiaException e ) {
            // OK
            LOGGER.error(e.getMessage());
        }

        try {

            // Time, row and class byte match the refused call above, so only the strip and the
            // flag decide whether the result is truncated.
            swsInfo = SwsDataServer.getSwsInfo( obmtTime, ccdRow, CCD_STRIP.AF1,
                    (byte) 0, false );

            assertFalse( swsInfo.isTruncated() );

            swsInfo = SwsDataServer.getSwsInfo( obmtTime, ccdRow, CCD_STRIP.AF2,
                    (byte) 0, true );

            // AF2 with the flag true yields a truncated window, whereas AF1 with the same flag
            // throws.
            assertTrue( swsInfo.isTruncated() );

            swsInfo = SwsDataServer.getSwsInfo( obmtTime, ccdRow, CCD_STRIP.AF2,
                    (byte) 0, false );

            assertFalse( swsInfo.isTruncated() );

        } catch( GaiaException e ) {

            fail( e.getMessage() );

        }

        try {

            // The same argument set is requested twice to check that the server returns one shared
            // instance rather than building a new one each time.
            SwsInfo swsInfo1 = SwsDataServer.getSwsInfo( obmtTime, ccdRow,
                    CCD_STRIP.AF2, (byte) 0, false );

            SwsInfo swsInfo2 = SwsDataServer.getSwsInfo( obmtTime, ccdRow,
                    CCD_STRIP.AF2, (byte) 0, false );

            assertSame( swsInfo1, swsInfo2 );

            SwsInfo swsInfo3 = SwsDataServer.getSwsInfo( obmtTime, ccdRow,
                    CCD_STRIP.AF2, (byte) 0, true );

            // Changing only the flag must give a distinct object, while repeating the flag-true
            // request just below must again return that same object.
            assertNotSame( swsInfo1, swsInfo3 );

            SwsInfo swsInfo4 = SwsDataServer.getSwsInfo( obmtTime, ccdRow,
                    CCD_STRIP.AF2, (byte) 0, true );

            assertSame( swsInfo3, swsInfo4 );

        } catch( GaiaException e ) {

            fail( e.getMessage() );

        }

    }
    
}
