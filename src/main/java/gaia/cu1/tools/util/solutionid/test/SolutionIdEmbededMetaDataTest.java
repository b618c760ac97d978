/*
 * Reruns every test inherited from SolutionIdMetaDataTest with the embededMetaData system property
 * set to true.
 */
package gaia.cu1.tools.util.solutionid.test;

import gaia.cu1.tools.exception.GaiaDataAccessException;

import org.junit.Before;

public class SolutionIdEmbededMetaDataTest extends SolutionIdMetaDataTest {

    static int N = 50;

    @Override
    @Before
    public void setupDb() throws GaiaDataAccessException {

	// Metadata is embedded in the solution Id
 	System.setProperty("gaia.cu1.tools.util.solutionid.embededMetaData", "true");
	// The property is set before the parent's setup runs, so that setup sees it.
	super.setupDb();
    }

}
