package gaia.cu1.tools.util;

import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.BeforeClass;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the tests: loads the default configuration and, over it, the test configuration gaiatest.properties.
 */
public abstract class GaiaJunit4TestCase {

    /** Logger of the test class */
    protected final Logger logger = LoggerFactory.getLogger(getClass());

    @BeforeClass
    public static void setUpBeforeClass() {
        PropertyLoader.load();
        PropertyLoader.load("gaiatest.properties", true);
    }
}
