package gaia.cu1.tools.dal.gbin.test;

import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.io.File;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;

/**
 * Base of the gbin writing tests: gives each test an empty temporary file.
 */
public abstract class GbinWriteTestAbstract extends GaiaJunit4TestCase {

    protected File testFile;

    @Before
    public void createTestFile() throws IOException {
        testFile = File.createTempFile("gbinwrite", ".gbin");
    }

    @After
    public void deleteTestFile() {
        testFile.delete();
    }
}
