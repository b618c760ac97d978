package gaia.cu1.tools.util;

import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the tests: loads the default configuration and, over it, the test configuration gaiatest.properties and
 * the test class's own data/test/&lt;class simple name&gt;.properties, when there is one.
 */
public abstract class GaiaJunit4TestCase {

    /** Logger of the test class */
    protected final Logger logger = LoggerFactory.getLogger(getClass());

    /** Own configuration file of the running test class */
    private static File classConfiguration;

    /** Finds the configuration of the test class, loaded by setUpBeforeClass */
    @ClassRule
    public static final TestRule CLASS_CONFIGURATION = (base, description) -> new Statement() {
        @Override
        public void evaluate() throws Throwable {
            File file = new File("data/test", description.getTestClass().getSimpleName() + ".properties");
            classConfiguration = file;
            base.evaluate();
        }
    };

    @BeforeClass
    public static void setUpBeforeClass() {
        PropertyLoader.load();
        PropertyLoader.load("gaiatest.properties", true);
        if (classConfiguration != null && classConfiguration.isFile()) {
            PropertyLoader.load(classConfiguration.getPath(), true);
        }
    }
}
