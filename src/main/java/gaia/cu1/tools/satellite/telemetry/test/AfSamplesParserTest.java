/*
 * Tests how AfSamplesParser validates an AF sample array and splits it into one window per AF
 * strip. The expected length of each window comes from SwsDataServer.getTotalSamples for CCD row
 * 1, so the test follows whatever sample counts the configuration supplies. The first test covers
 * window classes 0 to 2, with and without truncation, and then out-of-range class and strip
 * arguments. The second test checks the contents of each window cut from a recorded truncated
 * class 1 array. init must load configuration before either test, because both rely on
 * SwsDataServer and the parser.
 */
package gaia.cu1.tools.satellite.telemetry.test;

import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.CCD_STRIP;
import gaia.cu1.tools.satellite.sws.SwsDataServer;
import gaia.cu1.tools.satellite.telemetry.AfSamplesParser;
import gaia.cu1.tools.satellite.telemetry.TransitIdParser;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.Arrays;

import org.apache.log4j.PropertyConfigurator;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AfSamplesParserTest extends Assert
{
    private static final Logger LOGGER = LoggerFactory.getLogger(AfSamplesParserTest.class);
    /**
     * One fixed transit ID is passed to every parser call, so these tests never vary it.
     */
    protected long transitId = TransitIdParser.generateTransitId(1000, (byte)0, (byte)1, (short)100);
    
    @BeforeClass
    public static void init() throws GaiaConfigurationException {
        PropertyConfigurator.configure("conf/logging.properties"); 
        // The defaults are loaded first and gaiatest.properties after them.
        PropertyLoader.load();
        PropertyLoader.load("gaiatest.properties", true);
    }
    
    @Test
    public void test() throws GaiaException {
        // The instance is discarded; every parser call below is static.
        new AfSamplesParser();

        for (byte winClass = (byte) 0; winClass < 3; winClass++) {
            for ( boolean truncated: new boolean[]{ false, true } ) {
                int totalSamples = 0;
                // One expected sample count per nominal AF strip, indexed the same way as the
                // alCcd argument of getAfSamples.
                int[] afSamples = new int[(int) CCD_ROW.getNominalAfStripsCount()];
                for (byte alCcd = 0; alCcd < CCD_ROW.getNominalAfStripsCount(); alCcd++) {
                    // Strip 0 uses the count that takes no truncation flag, so only strips 1
                    // onward change with truncated. In the recorded class 1 data below, window 0
                    // has 12 samples and the others have 18 each.
                    if(alCcd == 0) {
                        afSamples[alCcd] = SwsDataServer.getSwsInfo(0,CCD_ROW.ROW1,CCD_STRIP.getAfStrip(alCcd),winClass).getTotalSamples();
                    } else {
                        afSamples[alCcd] = SwsDataServer.getSwsInfo(0,CCD_ROW.ROW1,CCD_STRIP.getAfStrip(alCcd),winClass).getTotalSamples(truncated);
                    }
                    totalSamples += afSamples[alCcd];
                }
                LOGGER.info( "AF test array: Trucation: "+truncated+", Class: "+winClass+", Samples: "+totalSamples+" : " + Arrays.toString(afSamples) );
                // Only the length matters here; the values are all zero.
                int[] samples = new int[totalSamples];
                // An array of exactly the summed length must pass.
                assertTrue("Corrupted AF sample array", AfSamplesParser.checkAfSamples(transitId,samples,winClass,truncated));
                // An empty array with a valid class must give false rather than an exception.
                assertFalse(AfSamplesParser.checkAfSamples(transitId,(new int[0]),winClass,truncated));

                // Each window returned must have its strip's expected length, so the windows
                // together cover the array.
                for (byte alCcd = 0; alCcd < CCD_ROW.getNominalAfStripsCount(); alCcd++) {
                    assertEquals(afSamples[alCcd], AfSamplesParser.getAfSamples(transitId,samples,alCcd,winClass,truncated).length);
                }
            }
        }

        // An out-of-range window class (-128 or 127) must throw even when the array is empty. The
        // class is therefore checked in its own right, not just reported through a false result.
        try {
            AfSamplesParser.checkAfSamples(transitId,(new int[0]),(byte)-128,false);
            fail();
        } catch (GaiaException e) {}
        try {
            AfSamplesParser.checkAfSamples(transitId,(new int[0]),Byte.MAX_VALUE,false);
            fail();
        } catch (GaiaException e) {}

        try {
            AfSamplesParser.getAfSamples(transitId,(new int[0]),(byte)0,(byte)-128,false);
            fail();
        } catch (GaiaException e) {}
        try {
            AfSamplesParser.getAfSamples(transitId,(new int[0]),(byte)0,Byte.MAX_VALUE,false);
            fail();
        } catch (GaiaException e) {}

        // An out-of-range strip index must throw in the same way, with class 0 as the valid class.
        try {
            AfSamplesParser.getAfSamples(transitId,(new int[0]),(byte)-128,(byte)0,false);
            fail();
        } catch (GaiaException e) {}
        try {
            AfSamplesParser.getAfSamples(transitId,(new int[0]),Byte.MAX_VALUE,(byte)0,false);
            fail();
        } catch (GaiaException e) {}
    }

    // checks extraction of each AF window from a truncated class 1 sample array
    @Test
    public void testTruncatedClass1AfWindows() throws GaiaException
    {
        // The recorded array is the expected windows laid end to end: indices 0 to 11 form window
        // 0, and window 1 starts at index 12 and runs for 18 values.
        int[] samples = {9438, 9438, 9426, 9429, 9442, 9424, 9436, 9441, 9429, 9430, 9432, 9427, 1569, 1565, 1570, 1569, 1567, 1566, 1565, 1568, 1566, 1566, 
                1569, 1565, 1566, 1567, 1566, 1564, 1553, 1564, 1569, 1565, 1570, 1569, 1567, 1566, 1566, 1568, 1566, 1567, 1569, 1565, 1566, 1567, 1567, 1564, 
                1543, 1565, 1569, 1565, 1570, 1569, 1567, 1566, 1566, 1568, 1567, 1567, 1569, 1566, 1567, 1567, 1567, 1564, 1533, 1565, 1569, 1565, 1570, 1569, 
                1567, 1566, 1566, 1568, 1567, 1567, 1569, 1566, 1567, 1567, 1567, 1565, 1523, 1565, 1569, 1566, 1571, 1570, 1567, 1567, 1566, 1568, 1567, 1567, 
                1569, 1566, 1567, 1567, 1567, 1565, 1513, 1565, 1569, 1566, 1571, 1570, 1567, 1567, 1566, 1568, 1567, 1567, 1569, 1566, 1567, 1567, 1567, 1565, 
                1503, 1566, 1569, 1566, 1571, 1570, 1567, 1567, 1566, 1568, 1567, 1567, 1570, 1566, 1567, 1568, 1567, 1565, 1493, 1566, 1570, 1566, 1571, 1570, 
                1568, 1567, 1566, 1569, 1567, 1567, 1570, 1566, 1567, 1568, 1567, 1565, 1483, 1566};
        int[][] wins = {{9438, 9438, 9426, 9429, 9442, 9424, 9436, 9441, 9429, 9430, 9432, 9427}, 
                {1569, 1565, 1570, 1569, 1567, 1566, 1565, 1568, 1566, 1566, 1569, 1565, 1566, 1567, 1566, 1564, 1553, 1564}, 
                {1569, 1565, 1570, 1569, 1567, 1566, 1566, 1568, 1566, 1567, 1569, 1565, 1566, 1567, 1567, 1564, 1543, 1565}, 
                {1569, 1565, 1570, 1569, 1567, 1566, 1566, 1568, 1567, 1567, 1569, 1566, 1567, 1567, 1567, 1564, 1533, 1565}, 
                {1569, 1565, 1570, 1569, 1567, 1566, 1566, 1568, 1567, 1567, 1569, 1566, 1567, 1567, 1567, 1565, 1523, 1565}, 
                {1569, 1566, 1571, 1570, 1567, 1567, 1566, 1568, 1567, 1567, 1569, 1566, 1567, 1567, 1567, 1565, 1513, 1565}, 
                {1569, 1566, 1571, 1570, 1567, 1567, 1566, 1568, 1567, 1567, 1569, 1566, 1567, 1567, 1567, 1565, 1503, 1566}, 
                {1569, 1566, 1571, 1570, 1567, 1567, 1566, 1568, 1567, 1567, 1570, 1566, 1567, 1568, 1567, 1565, 1493, 1566}, 
                {1570, 1566, 1571, 1570, 1568, 1567, 1566, 1569, 1567, 1567, 1570, 1566, 1567, 1568, 1567, 1565, 1483, 1566}};
        
        // The return value is not checked; the test only requires that no exception is thrown.
        AfSamplesParser.checkAfSamples(transitId,samples,(byte)1,true);
        // The nine loop steps match the nine rows of wins.
        for (byte ccd = 0; ccd < 9; ccd++) {
            int[] win = AfSamplesParser.getAfSamples(transitId, samples, ccd, (byte)1, true);
            assertArrayEquals(wins[ccd],win);
            LOGGER.info(Arrays.toString(win));
        }
    }
}
