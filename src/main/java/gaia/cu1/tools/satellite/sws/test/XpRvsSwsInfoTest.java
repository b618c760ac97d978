/*
 * Exercises SwsDataServer for the RVS and XP strips of one CCD row at a fixed time, selecting
 * windows by a class byte instead of the boolean flag. Each test first checks that class bytes 3
 * and -1 are refused, that getWinClass accepts values as far out as 100 and -100 without throwing,
 * and that a few sample values map to expected classes. It then walks every nominal strip of that
 * kind and checks, for each class, the reported strip, the centring settings and the window
 * geometry. Private helpers hold the expected pixel and sample counts for each class. Properties
 * are loaded once, before any test runs.
 */
package gaia.cu1.tools.satellite.sws.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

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
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XpRvsSwsInfoTest {
	
	/* =======================================================
	 * Class Attributes
	 * ======================================================= */

	private static final Logger LOGGER = LoggerFactory.getLogger( XpRvsSwsInfoTest.class);

	/* =======================================================
	 * Test Static Methods
	 * ======================================================= */

	@BeforeClass
	public static void setupBeforeClass() throws GaiaConfigurationException {
		
		// Init log
		PropertyConfigurator.configure("conf/logging.properties");

		// Init property loader
        PropertyLoader.load();
        // Must follow the plain load so that the test file's values take precedence over those
        // loaded first.
        PropertyLoader.load( "gaiatest.properties", true /* allow overw */ );
        
	}

	/* =======================================================
	 * Test Attributes
	 * ======================================================= */
	
	private long obmtTime = Math.round( (3.0 * Duration.NS_PER_JULIAN_YEAR) );
	/**
	 * fov is passed only to getWinClass; getSwsInfo takes no such argument.
	 */
	private FOV fov = FOV.FOV1;
	private CCD_ROW ccdRow = CCD_ROW.ROW1;
	
	/* =======================================================
	 * Test Methods
	 * ======================================================= */

	
	@Test
	public void testRVS() throws GaiaException {
		
		SwsInfo swsInfo;
		
		try {
		    // Class 3 is outside the range accepted for RVS, so a GaiaException must occur before
		    // fail() is reached; -1 below is refused the same way.
		    swsInfo = SwsDataServer.getSwsInfo( obmtTime, ccdRow, CCD_STRIP.RVS1, (byte) 3 );
		    fail();
		} catch ( GaiaException e ) {
		    LOGGER.info("PASS: "+e.getMessage());
		}

		try {
		    swsInfo = SwsDataServer.getSwsInfo( obmtTime, ccdRow, CCD_STRIP.RVS1, (byte) -1 );
		    fail();
		} catch ( GaiaException e ) {
		    LOGGER.info("PASS: "+e.getMessage());
		}
		
		// The logic is inverted here: getWinClass must not throw for this far-out value, so fail()
		// sits inside the catch and runs only if an exception escapes.
		try {
            SwsDataServer.getWinClass( obmtTime, fov, ccdRow, CCD_STRIP.RVS1, 100 );
        } catch ( GaiaException e ) {
            LOGGER.info("PASS: "+e.getMessage());
            fail();
        }

		try {
            SwsDataServer.getWinClass( obmtTime, fov, ccdRow, CCD_STRIP.RVS1, -100 );
        } catch ( GaiaException e ) {
            LOGGER.info("PASS: "+e.getMessage());
            fail();
        }
		
		// 06 is an octal int literal with value 6. The values 6, 9.0 and 12.0 are expected to give
		// classes 0, 1 and 2 on successive RVS strips.
		assertEquals( 0, SwsDataServer.getWinClass( obmtTime, fov, ccdRow, CCD_STRIP.RVS1, 06 ) );
        assertEquals( 1, SwsDataServer.getWinClass( obmtTime, fov, ccdRow, CCD_STRIP.RVS2, 9.0 ) );
        assertEquals( 2, SwsDataServer.getWinClass( obmtTime, fov, ccdRow, CCD_STRIP.RVS3, 12.0 ) );

		// For each nominal RVS strip, classes 0 to 2 are fetched in turn. Only the class-0 result
		// is checked for its strip, and all three must report both centring modes off with a zero
		// bias.
		for (CCD_STRIP ccdStrip : CCD_ROW.getNominalRvsStrips() ) {

		    swsInfo = SwsDataServer.getSwsInfo( obmtTime, ccdRow, ccdStrip, (byte) 0 );
		    assertEquals( ccdStrip, swsInfo.getCcdStrip() );
		    assertEquals( false, swsInfo.isStandardCentringEnabled() );
		    assertEquals( false, swsInfo.isForcedCentringEnabled() );
		    assertEquals( 0, swsInfo.getCentringBias() );
		    testRvsClass0( swsInfo );

		    swsInfo = SwsDataServer.getSwsInfo( obmtTime, ccdRow, ccdStrip, (byte) 1 );
            assertEquals( false, swsInfo.isStandardCentringEnabled() );
            assertEquals( false, swsInfo.isForcedCentringEnabled() );
            assertEquals( 0, swsInfo.getCentringBias() );
            testRvsClass1( swsInfo );

		    swsInfo = SwsDataServer.getSwsInfo( obmtTime, ccdRow, ccdStrip, (byte) 2 );
            assertEquals( false, swsInfo.isStandardCentringEnabled() );
            assertEquals( false, swsInfo.isForcedCentringEnabled() );
            assertEquals( 0, swsInfo.getCentringBias() );
            testRvsClass2( swsInfo );

		}		
	}

	
	/**
	 * Class 0 keeps the full window: 1260 AL pixels read as 1260 samples and 10 AC pixels as 10
	 * samples. The getters that take true return the same values as those without an argument.
	 */
	private void testRvsClass0( SwsInfo swsInfo ) {
	    
	    assertEquals( 0, swsInfo.getWindowClass() );
	    assertEquals( 1260, swsInfo.getAlPixels() );
	    assertEquals( 1260, swsInfo.getAlPixels( true ) );
	    assertEquals( 1260, swsInfo.getAlSamples() );
	    assertEquals( 1260, swsInfo.getAlSamples( true ) );
        assertEquals( 10, swsInfo.getAcPixels() );
	    assertEquals( 10, swsInfo.getAcSamples() );
	    
	}
	
	/**
	 * Class 1 differs from class 0 only in AC, where the 10 pixels collapse into a single sample.
	 */
	private void testRvsClass1( SwsInfo swsInfo ) {
        
        assertEquals( 1, swsInfo.getWindowClass() );
        assertEquals( 1260, swsInfo.getAlPixels() );
        assertEquals( 1260, swsInfo.getAlPixels( true ) );
        assertEquals( 1260, swsInfo.getAlSamples() );
        assertEquals( 1260, swsInfo.getAlSamples( true ) );
        assertEquals( 10, swsInfo.getAcPixels() );
        assertEquals( 1, swsInfo.getAcSamples() );
        
    }

    /**
     * Class 2 also reduces AL: 1260 pixels give 420 samples, three pixels per sample, on top of
     * the single AC sample.
     */
    private void testRvsClass2( SwsInfo swsInfo ) {
        
        assertEquals( 2, swsInfo.getWindowClass() );
        assertEquals( 1260, swsInfo.getAlPixels() );
        assertEquals( 1260, swsInfo.getAlPixels( true ) );
        assertEquals( 420, swsInfo.getAlSamples() );
        assertEquals( 420, swsInfo.getAlSamples( true ) );
        assertEquals( 10, swsInfo.getAcPixels() );
        assertEquals( 1, swsInfo.getAcSamples() );
        
    }
    
    @Test
    public void testXP() throws GaiaException {

        SwsInfo swsInfo;

        try {
            // Only classes 0 and 1 are used for XP in this test; 3 and -1 must be refused, as for
            // RVS.
            swsInfo = SwsDataServer.getSwsInfo( obmtTime, ccdRow, CCD_STRIP.BP, (byte) 3 );
            fail();
        } catch ( GaiaException e ) {
            LOGGER.info("PASS: "+e.getMessage());
        }

        try {
            swsInfo = SwsDataServer.getSwsInfo( obmtTime, ccdRow, CCD_STRIP.BP, (byte) -1 );
            fail();
        } catch ( GaiaException e ) {
            LOGGER.info("PASS: "+e.getMessage());
        }
        
        try {
            // As in the RVS test, getWinClass must accept out-of-range values without throwing.
            SwsDataServer.getWinClass( obmtTime, fov, ccdRow, CCD_STRIP.BP, 100 );
        } catch ( GaiaException e ) {
            LOGGER.info("PASS: "+e.getMessage());
            fail();
        }

        try {
            SwsDataServer.getWinClass( obmtTime, fov, ccdRow, CCD_STRIP.BP, -100 );
        } catch ( GaiaException e ) {
            LOGGER.info("PASS: "+e.getMessage());
            fail();
        }

        // BP at value 10 is expected in class 0, and RP at 16 in class 1.
        assertEquals( 0, SwsDataServer.getWinClass( obmtTime, fov, ccdRow, CCD_STRIP.BP, 10 ) );
        assertEquals( 1, SwsDataServer.getWinClass( obmtTime, fov, ccdRow, CCD_STRIP.RP, 16 ) );
        
        // Only classes 0 and 1 are fetched for each nominal XP strip, with the same strip and
        // centring checks as in the RVS loop.
        for (CCD_STRIP ccdStrip : CCD_ROW.getNominalXpStrips() ) {

            swsInfo = SwsDataServer.getSwsInfo( obmtTime, ccdRow, ccdStrip, (byte) 0 );
            assertEquals( ccdStrip, swsInfo.getCcdStrip() );
            assertEquals( false, swsInfo.isStandardCentringEnabled() );
            assertEquals( false, swsInfo.isForcedCentringEnabled() );
            assertEquals( 0, swsInfo.getCentringBias() );
            testXpClass0( swsInfo );

            swsInfo = SwsDataServer.getSwsInfo( obmtTime, ccdRow, ccdStrip, (byte) 1 );
            assertEquals( false, swsInfo.isStandardCentringEnabled() );
            assertEquals( false, swsInfo.isForcedCentringEnabled() );
            assertEquals( 0, swsInfo.getCentringBias() );
            testXpClass1( swsInfo );

        }       
    }

    
    /**
     * XP class 0 keeps the whole 60 by 12 pixel window as 60 AL samples and 12 AC samples.
     */
    private void testXpClass0( SwsInfo swsInfo ) {
        
        assertEquals( 0, swsInfo.getWindowClass() );
        assertEquals( 60, swsInfo.getAlPixels() );
        assertEquals( 60, swsInfo.getAlPixels( true ) );
        assertEquals( 60, swsInfo.getAlSamples() );
        assertEquals( 60, swsInfo.getAlSamples( true ) );
        assertEquals( 12, swsInfo.getAcPixels() );
        assertEquals( 12, swsInfo.getAcSamples() );
        
    }
    
    /**
     * XP class 1 keeps 60 AL samples but reduces the 12 AC pixels to one sample.
     */
    private void testXpClass1( SwsInfo swsInfo ) {
        
        assertEquals( 1, swsInfo.getWindowClass() );
        assertEquals( 60, swsInfo.getAlPixels() );
        assertEquals( 60, swsInfo.getAlPixels( true ) );
        assertEquals( 60, swsInfo.getAlSamples() );
        assertEquals( 60, swsInfo.getAlSamples( true ) );
        assertEquals( 12, swsInfo.getAcPixels() );
        assertEquals( 1, swsInfo.getAcSamples() );
        
    }
   
}
