/*
 * Checks that, with the calibration-database centring property on, getSwsInfo takes the AF2 to AF9
 * centring mode and bias from the calibration data manager of the factory, by handing that manager
 * proxies that answer with fixed arrays.
 */
package gaia.cu1.tools.satellite.sws.test;

import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm.Af29ActiveCentringBias;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm.Af29DoActiveCentring;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.calibration.data.CdbDataManager;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.CCD_STRIP;
import gaia.cu1.tools.satellite.sws.SwsDataServer;
import gaia.cu1.tools.satellite.sws.SwsInfo;
import gaia.cu1.tools.util.DefaultGaiaFactory;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.lang.reflect.Proxy;

import org.junit.Assert;
import org.junit.Test;

/**
 * With the centring of the calibration database switched on, the AF2 to AF9 windows take their centring mode and bias from it.
 */
public class SwsCentringTest extends Assert {

    /**
     * Every method called on the proxy, whatever its name or arguments, returns the same value.
     */
    private static Object proxy(Class<?> type, Object value) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> value);
    }

    @Test
    public void testCentringFromCdb() throws GaiaException {
        // from AF2: standard, forced, none
        Object mode = proxy(Af29DoActiveCentring.class, new int[] { 1, 2, 0, 0, 0, 0, 0, 0 });
        // Element 0 stands for AF2, so AF2 gets -3, AF3 gets 3 and AF4 gets 0, lining up with the
        // modes above.
        Object bias = proxy(Af29ActiveCentringBias.class, new int[] { -3, 3, 0, 0, 0, 0, 0, 0 });
        // The handler gives the mode proxy when the first argument is the mode class, and the bias
        // proxy for any other call.
        final CdbDataManager cdb = (CdbDataManager) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] { CdbDataManager.class }, (p, m, a) -> a[0] == Af29DoActiveCentring.class ? mode : bias);
        GaiaFactory.setFactory(new DefaultGaiaFactory() {
            @Override
            public CdbDataManager getCdbDataManager() {
                return cdb;
            }
        });
        // SwsDataServer reads this property on each call, so setting it after its table was loaded
        // still takes effect.
        PropertyLoader.setProperty(SwsDataServer.KEY + "cdbCentring", "true");

        SwsInfo info = SwsDataServer.getSwsInfo(0, CCD_ROW.ROW1, CCD_STRIP.AF2, (byte) 1);
        assertTrue(info.isStandardCentringEnabled());
        assertEquals(-3, info.getCentringBias());
        // 12 AL samples here, against 18 for AF4 below, where centring is off.
        assertEquals(12, info.getAlSamples());

        info = SwsDataServer.getSwsInfo(0, CCD_ROW.ROW1, CCD_STRIP.AF3, (byte) 1);
        assertTrue(info.isForcedCentringEnabled());
        assertEquals(3, info.getCentringBias());
        assertEquals(12, info.getAlSamples());

        info = SwsDataServer.getSwsInfo(0, CCD_ROW.ROW1, CCD_STRIP.AF4, (byte) 1);
        assertFalse(info.isStandardCentringEnabled() || info.isForcedCentringEnabled());
        assertEquals(18, info.getAlSamples());
    }
}
