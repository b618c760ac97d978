package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.tools.util.props.PropertyLoader;

public class JdbcUpdateManagerTest extends JdbcUpdateManagerTestAbstract {

    /**
     * Enables class descriptor serialization for AstroElementary and
     * TableTester.
     */
    @Override
    public void setFirstUp() throws Exception {
        // The superclass setup runs first, and the two class-specific properties are set after it
        // returns.
        super.setFirstUp();
        
        // Set a property for class dm.AstroElementary
        PropertyLoader.setProperty(
                "gaia.cu1.tools.test.dm.AstroElementary.serializeClsDesc",
                "true");
        // Set a property for class dm.TableTester
        PropertyLoader.setProperty(
                "gaia.cu1.tools.test.dm.TableTester.serializeClsDesc", "true");

    }

}
