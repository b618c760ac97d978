/*
 * Tests ScanLawParameterizationHelper on XML files under data/test: validating against
 * conf/rsls.xsd or, with a null schema, the default one, and comparing two XML documents with
 * XMLUnit. One file is valid and the other differs from it, so validation fails and comparison
 * finds differences.
 */
package gaia.cu1.tools.satellite.attitude.rsls.test;

import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.satellite.attitude.rsls.utils.ScanLawParameterizationHelper;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.custommonkey.xmlunit.DetailedDiff;
import org.custommonkey.xmlunit.Difference;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.SAXException;

/**
 * Test class for ScanLawParamHelper.
 * 
 */
public class ScanLawParamHelperTest {

    @BeforeClass
    public static void setUp() {
        PropertyLoader.load();
    }
    
    @Test
    public void testValidate() throws IOException, SAXException, GaiaDataAccessException {
        InputStream isXsd = new FileInputStream(new File("conf/rsls.xsd"));
        InputStream isXml = new FileInputStream(new File("data/test/rsls.xml"));
        // The return value is not checked; this call passes as long as it throws no exception.
        ScanLawParameterizationHelper.validate(isXsd, isXml);
        
        //use the default schema by passing null
        isXml = new FileInputStream(new File("data/test/rsls.xml"));
        // A new XML stream is opened because the earlier one has already been read by the first
        // validate.
        ScanLawParameterizationHelper.validate(null, isXml);
    }

    @Test
    public void testWrongValidate() throws SAXException, GaiaDataAccessException, IOException {
        InputStream isXsd = new FileInputStream(new File("conf/rsls.xsd"));
        InputStream isXml = new FileInputStream(new File("data/test/wrong_rsls.xml"));
        // wrong_rsls.xml must fail schema validation, reported as false rather than as an
        // exception.
        Assert.assertFalse(ScanLawParameterizationHelper.validate(isXsd, isXml));
    }

    @Test
    public void testCompare() throws IOException, SAXException, GaiaDataAccessException {
        //test the diffs between the original xml and the corrupted one
        InputStream isXsd = new FileInputStream(new File("data/test/rsls.xml"));
        InputStream isXml = new FileInputStream(new File("data/test/wrong_rsls.xml"));
        // Despite its name, isXsd holds the reference XML here; it is the control document and
        // isXml is the test document.
        DetailedDiff diffs = ScanLawParameterizationHelper.compareXmls(isXsd, isXml);
        // Index 1 is the second difference found, so this check depends on the order XMLUnit
        // reports them: a unit attribute of DEG in the control and DEG1 in the test.
        Difference diff = (Difference) diffs.getAllDifferences().get(1);

        Assert.assertNotEquals(diff.getControlNodeDetail().getValue(), diff.getTestNodeDetail().getValue());
        Assert.assertEquals("DEG",diff.getControlNodeDetail().getValue());
        Assert.assertEquals("DEG1",diff.getTestNodeDetail().getValue());
        
        //test same xmls
        isXml = new FileInputStream(new File("data/test/rsls.xml"));
        isXsd = new FileInputStream(new File("data/test/rsls.xml"));
        diffs =ScanLawParameterizationHelper.compareXmls(isXsd,isXml);
        // Comparing a file with a second stream of the same file must report zero differences.
        Assert.assertEquals(0,diffs.getAllDifferences().size());
        
    }

}
