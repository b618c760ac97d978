/*
 * JUnit tests for GaiaRootTableAttributes built on AgisAstroElementary. A value added under a name
 * must read back equal, adding must raise a change flag that resetChangeFlag clears, a name may be
 * written again only with an equal value, and the set must show up in GaiaFactory's registry under
 * the class's canonical name. Each test builds its own attribute set, and properties are loaded
 * once before any test runs.
 */
package gaia.cu1.tools.dal.table.test;

import gaia.cu1.tools.dal.table.GaiaAttribute;
import gaia.cu1.tools.dal.table.GaiaRootTableAttributes;
import gaia.cu1.tools.dm.AttributeInformation;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.test.dm.AgisAstroElementary;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.Map;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class GaiaRootAttributeTest
{
    @BeforeClass
    static public void loadProperties() throws GaiaException
    {
        // Loads configuration first. The lookup below then stops the whole class early, with a
        // clear message, when no AttributeInformation implementation is mapped.
        PropertyLoader.load();
        try
        {
            GaiaFactory.getClassMap().getImplementation(AttributeInformation.class);
        }
        catch (ClassNotFoundException e)
        {
            Assert.fail("Unable to run GTAttribute test: AttributeInformation implementation not configured");
        }
    }

    @Test
    public void checkPrimitive()
    {
        doTest("DoubleVal", 123.321);
    }

    @Test
    public void checkReadWriteString()
    {
        doTest("StringTest", "She sells sea shells on the sea shore");
    }

    @Test
    public void checkReadWriteObject()
    {
        // StringBuilder does not override equals, so this passes only if the same instance is
        // returned, not a copy.
        doTest("ObjectTest", new StringBuilder().append("1...2...3..."));
    }

    @Test
    public void checkReadWriteNull()
    {
        // assertEquals treats two nulls as equal, but the attribute entry itself must still exist
        // for the first assertion in doTest to pass.
        doTest("NullTest", null);
    }

    /**
     * Returns the filled set so that callers can check more, as testChangesFlag does.
     */
    private GaiaRootTableAttributes doTest(String attributeName, Object attributeValue)
    {
        GaiaRootTableAttributes grAttr = new GaiaRootTableAttributes(AgisAstroElementary.class);

        grAttr.addTableAttribute(new GaiaAttribute(attributeName, attributeValue, null, null));

        GaiaAttribute attr = grAttr.getTableAttribute(attributeName);

        Assert.assertTrue("Retrieved attribute does not exist", attr != null);
        Assert.assertEquals("Retrieved attribute value not equal to expected value", attributeValue, attr.getValue());
        
        return grAttr;
    }

    @Test
    public void testChangesFlag()
    {
        GaiaRootTableAttributes grAttr = doTest("LongVal1", 123L);

        // Adding an attribute must raise the change flag, and the reset must lower it again.
        Assert.assertEquals("HasChanges flag should be true here",  true, grAttr.hasChanges());
        grAttr.resetChangeFlag();
        Assert.assertEquals("HasChanges flag should be false here",  false, grAttr.hasChanges());
    }

    @Test(expected = IllegalStateException.class)
    public void checkWORM()
    {
        // The test passes only if the second write, with 567 in place of 123, throws
        // IllegalStateException.
        GaiaRootTableAttributes grAttr = new GaiaRootTableAttributes(AgisAstroElementary.class);

        String attributeName = "LongVal1";
        long attributeValue = 123;

        grAttr.addTableAttribute(new GaiaAttribute(attributeName, attributeValue, null, null));

        //now replace the attribute with another attribute of the same name, and it should throw IllegalStateException.
        grAttr.addTableAttribute(new GaiaAttribute(attributeName, 567L, null, null));
    }

    @Test
    public void checkWORMIgnoreSameValue()
    {
        // The test passes simply by throwing nothing, since the second write repeats 123.
        GaiaRootTableAttributes grAttr = new GaiaRootTableAttributes(AgisAstroElementary.class);

        String attributeName = "LongVal1";
        long attributeValue = 123;

        grAttr.addTableAttribute(new GaiaAttribute(attributeName, attributeValue, null, null));

        //now replace the attribute with another attribute of the same name, and it should fall through, because of same values.
        grAttr.addTableAttribute(new GaiaAttribute(attributeName, 123L, null, null));
    }

    @Test
    public void checkRegister() throws GaiaException
    {
        GaiaRootTableAttributes grAttr = new GaiaRootTableAttributes(AgisAstroElementary.class);

        String attributeName = "LongVal1";
        long attributeValue = 123;

        grAttr.addTableAttribute(new GaiaAttribute(attributeName, attributeValue, null, null));

        Map<String, GaiaRootTableAttributes> mapClass = GaiaFactory.getGaiaRootAttributeMap().getRegisteredAttributes();

        // The test never registers the set itself, so registration must happen while the set is
        // built or filled. The key is the canonical name.
        Assert.assertTrue("Table attribute instance not registered for specified class", mapClass.containsKey(AgisAstroElementary.class.getCanonicalName()));

        GaiaRootTableAttributes otherAttr = mapClass.get(AgisAstroElementary.class.getCanonicalName());
        Assert.assertTrue("Attribute instance is null!", otherAttr != null);

        // attributeValue is boxed to Long for this Object comparison, so the stored value must be
        // a Long equal to 123.
        Assert.assertEquals("Value retrieved from attributes not the same as the original value", attributeValue, otherAttr.getTableAttribute(attributeName).getValue());
    }

}
