/*
 * Runs the tests it inherits from JdbcUpdateManagerTestAbstract with class descriptor
 * serialization switched on for the store in general but off for AstroElementary. The base set-up
 * runs first, and then the two serialization properties are set.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.Before;

public class JdbcUpdateManagerOptimizedTest extends JdbcUpdateManagerTestAbstract {

    /**
     * Enables class descriptor serialization for the store, except for
     * AstroElementary.
     */
    @Override
    @Before
    public void setFirstUp() throws Exception {
        super.setFirstUp();
        PropertyLoader.setProperty("gaia.cu1.tools.dal.Store.serializeClsDesc",
                "true");
        PropertyLoader.setProperty(
                "gaia.cu1.tools.test.dm.AstroElementary.serializeClsDesc",
                "false");
    }

}
