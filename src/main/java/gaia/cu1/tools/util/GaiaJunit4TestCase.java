package gaia.cu1.tools.util;

import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.BeforeClass;

/**
 * Base of the tests: loads the default configuration and, over it, the test configuration gaiatest.properties.
 */
public abstract class GaiaJunit4TestCase {

    @BeforeClass
    public static void setUpBeforeClass() {
        PropertyLoader.load();
        PropertyLoader.load("gaiatest.properties", true);
    }
}
