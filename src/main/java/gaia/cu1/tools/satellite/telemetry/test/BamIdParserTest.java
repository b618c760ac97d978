/*
 * Checks how BamIdParser builds a BAM ID and reads its fields back. A reference ID is assembled by
 * hand from the OBMT/50 time, CCD row and AC coordinate, and must match both generateBamId and
 * getBamId applied to an SP4 packet carrying the same values. Every decoder is then expected to
 * return the original inputs, including the FOV, which the reference expression never encodes.
 */
package gaia.cu1.tools.satellite.telemetry.test;

import gaia.cu1.gaiatools.tmmodel.sp4.dm.SP4Packet;
import gaia.cu1.gaiatools.tmmodel.sp4.dmimpl.SP4PacketImpl;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.satellite.telemetry.BamIdParser;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.apache.log4j.PropertyConfigurator;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Test of {@link BamIdParser}.
 */
public class BamIdParserTest extends Assert
{


    @BeforeClass
    public static void setupBeforeClass () throws GaiaConfigurationException
    {
        PropertyConfigurator.configure("conf/logging.properties"); 
        PropertyLoader.load();
        PropertyLoader.load("gaiatest.properties", true);
    }
    


    @Test
    public void testBamIdParser () throws GaiaException
    {
        // This time has its low 12 bits clear (it is divisible by 4096), so masking with ...F000
        // loses nothing and getRefObmt50 can return it unchanged.
        long obmt50 = 1262304000000000L;
        short ac = 600;
        FOV fov = FOV.FOV1;
        CCD_ROW ccdRow = CCD_ROW.ROW1;

        // Layout: the masked time shifted left 5 fills bits 17 and up, the row takes bits 12 to
        // 14, and AC takes bits 0 to 11. The reference has no FOV term, so the equality expects
        // FOV1 to add no bits.
        long refBamId = ((obmt50 & 0x3FFFFFFFFFF000L) << 5) | (ccdRow.getCcdRowNumber() & 0x07) << 12 | (ac & 0xFFF);
        long bamId = BamIdParser.generateBamId(obmt50,fov.getIndex(),ccdRow.getCcdRowNumber(),ac);
        assertEquals(refBamId,bamId);

        // test reference SP4 packet 

        SP4Packet sp4 = new SP4PacketImpl();
        sp4.setAc(ac);
        sp4.setCcdRow(ccdRow.getCcdRowNumber());
        sp4.setRefAcquisitionTime(obmt50);

        long sp4BamId = BamIdParser.getBamId(sp4,0);
        assertEquals(refBamId,sp4BamId);
        assertEquals(obmt50,BamIdParser.getRefObmt50(sp4BamId));
        // getRefObmt must return 50 times the stored OBMT/50 value.
        assertEquals(obmt50*50,BamIdParser.getRefObmt(sp4BamId));
        assertEquals(ac,BamIdParser.getAcCoord(sp4BamId));
        assertEquals(ccdRow.getCcdRowNumber(),BamIdParser.getCcdRow(sp4BamId));
        assertEquals(CCD_ROW.ROW1,BamIdParser.getCcdRowEnum(sp4BamId));
        assertEquals(fov.getIndex(),BamIdParser.getFov(sp4BamId));
        assertEquals(FOV.FOV1,BamIdParser.getFovEnum(sp4BamId));
    }
}
