/*
 * Test fixture that maps TestGrAttr to TestGrAttrImpl through system properties and lets tests
 * write, read, clear and check one table attribute named TestAttribute. The attribute is kept in a
 * single GaiaRootTableAttributes held statically by TestGrAttrImpl, so every instance sees the
 * same value. configure supplies the type mapping, column mapping, table name and create
 * statements, while the assertion helpers obtain instances through ObjectFactory and read the
 * attribute back.
 */
package gaia.cu1.tools.dal.table.test;

import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.table.GaiaAttribute;
import gaia.cu1.tools.dal.table.GaiaRootTableAttributes;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;

import org.junit.Assert;

public class AttributeTestClass
{
	private final static String testAttributeName = "TestAttribute";

	public static interface TestGrAttr extends GaiaRoot
	{
		public void setTestAttribute(long value);

		public long getTestAttribute();

		public void setValue(int value);

		public int getValue();
	}

	static public class TestGrAttrImpl extends GaiaRootImpl implements TestGrAttr
	{
		private static final long						serialVersionUID	= 1L;

		/**
		 * Static, so it is shared by every instance: the attribute is per class, not per object.
		 */
		protected static final GaiaRootTableAttributes	staticTableAttributes	= new GaiaRootTableAttributes(TestGrAttr.class);

		protected int	value;

		/**
		 * Ignores instance state and adds the value to the class-wide set under the fixed name.
		 */
		public void setTestAttribute(long value)
		{
			staticTableAttributes.addTableAttribute(new GaiaAttribute(testAttributeName, value, "units", "desc"));
		}

		public long getTestAttribute()
		{
			GaiaAttribute attr = staticTableAttributes.getTableAttribute(testAttributeName);
			// A missing attribute reads as 0. A present value is cast to Long, so any other type
			// stored under this name fails with ClassCastException.
			return attr == null ? 0L : (Long)attr.getValue();
		}

		public int getValue()
		{
			return value;
		}

		public void setValue(int value)
		{
			this.value = value;
		}
	}

	public static void configure()
	{
		// Both keys are set because, for a nested type, getName gives
		// AttributeTestClass$TestGrAttr while getCanonicalName gives
		// AttributeTestClass.TestGrAttr.
		System.setProperty(TestGrAttr.class.getName(), TestGrAttrImpl.class.getName());
		System.setProperty(TestGrAttr.class.getCanonicalName(), TestGrAttrImpl.class.getName());

		// Maps the Value property to the column value, the only column the create statements below
		// define.
		System.setProperty(TestGrAttr.class.getName() + ".Value", "value");
		System.setProperty("gaia.cu1.tools.table." + TestGrAttr.class.getName(), "testgrattrtable");
		System.setProperty(TestGrAttr.class.getCanonicalName() + ".MySQL.createTable", "CREATE TABLE testgrattrtable(value BIGINT)");
		System.setProperty(TestGrAttr.class.getCanonicalName() + ".Oracle.createTable", "CREATE TABLE testgrattrtable(value NUMBER(37))");
	}

	public static void assertAttributeUnset() throws GaiaException
	{
		ObjectFactory<TestGrAttr> fact = new ObjectFactory<TestGrAttr>(TestGrAttr.class);
		TestGrAttr testObject = fact.getObject();
		// The registry is looked up by the name from getName, not by the canonical name.
		GaiaRootTableAttributes testAttributes = GaiaFactory.getGaiaRootAttributeMap().getRegisteredAttributes().get(TestGrAttr.class.getName());
		Assert.assertTrue(testAttributes.getTableAttribute(testAttributeName) == null);
		Assert.assertEquals(0, testObject.getTestAttribute());
	}

	public static void clearAttributes() throws GaiaException
	{
		GaiaRootTableAttributes attrs = GaiaFactory.getGaiaRootAttributeMap().getRegisteredAttributes().get(TestGrAttr.class.getName());
		// Null when nothing is registered for the class yet. Clearing is then skipped, but the
		// unset check still runs.
		if (attrs != null)
			attrs.clearTableAttributes();
		assertAttributeUnset();
	}

	public static void assertAttributeValue(Object expectedValue) throws GaiaException
	{
		ObjectFactory<TestGrAttr> fact = new ObjectFactory<TestGrAttr>(TestGrAttr.class);
		TestGrAttr testObject = fact.getObject();
		// The long from getTestAttribute is boxed to Long before the equals check, so
		// expectedValue must be a Long: passing Integer 5 fails even when 5 is stored.
		Assert.assertEquals(expectedValue, testObject.getTestAttribute());
	}
}
