package gaia.cu1.tools.dal.test;

import gaia.cu1.tools.dal.ClassMap;
import gaia.cu1.tools.dal.ClassMapImpl;
import gaia.cu1.tools.test.dm.AstroElementary;
import gaia.cu1.tools.test.dm.AstroGeomACLargeCalUnit;
import gaia.cu1.tools.test.dm.AstroGeomCalUnit;
import gaia.cu1.tools.test.dmimpl.AstroElementaryImpl;
import gaia.cu1.tools.test.dmimpl.AstroGeomACLargeCalUnitImpl;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.Assert;
import org.junit.Test;

/**
 * Test class for {@link ClassMapImpl}
 */
public class ClassMapImplTest extends GaiaJunit4TestCase
{
	/**
	 * Check that the getImplementation returns ClassMapImpl for ClassMap.
	 *
	 * @throws Exception on test failure
	 */
	@Test
	public void testGetImplementation() throws Exception
	{
		ClassMap cm = new ClassMapImpl();
		// ClassMap itself must resolve to ClassMapImpl.
		Assert.assertEquals(ClassMapImpl.class, cm.getImplementation(ClassMap.class));
	}

	/**
	 * Check that the getImplementation returns the correct value for a PackageUtils.
	 *
	 * @throws ClassNotFoundException on test failure
	 */
	@Test
	public void testPackageMap() throws ClassNotFoundException
	{
		ClassMap cm = new ClassMapImpl();
		// No property set here, so this checks the default lookup.
		Assert.assertEquals(AstroElementaryImpl.class, cm.getImplementation(AstroElementary.class));
	}

	/**
	 * Check that the getDefinition returns the correct value for a PackageUtils impl.
	 *
	 * @throws ClassNotFoundException on test failure
	 */
	@Test
	public void testPackageMapRev() throws ClassNotFoundException
	{
		ClassMap cm = new ClassMapImpl();
		Assert.assertEquals(AstroElementary.class, cm.getDefinition(AstroElementaryImpl.class));
	}

	/**
	 * Look up the definition of ClassMapImpl while a property maps another
	 * key to ClassMapImpl.
	 *
	 * @throws ClassNotFoundException on test failure
	 */
	@Test
	public void testWrongMap() throws ClassNotFoundException
	{
	    // The key names an existing class mapped to ClassMapImpl. There is no assertion; the test
	    // passes as long as getDefinition does not throw.
	    PropertyLoader.setProperty("gaia.cu1.tools.dal.Store", "gaia.cu1.tools.dal.ClassMapImpl");
		ClassMap cm = new ClassMapImpl();
		cm.getDefinition(ClassMapImpl.class);
	}

	/**
	 * Look up the definition of ClassMapImpl while one property key is not a
	 * class and another property's key and value map to existing classes.
	 *
	 * @throws ClassNotFoundException on test failure
	 */
	@Test
	public void testWrongMatch() throws ClassNotFoundException
	{
	    // A key that is not a class name must be skipped without throwing.
	    PropertyLoader.setProperty("gaia.notaclass", "gaia.cu1.tools.dal.ClassMapImpl");
	    PropertyLoader.setProperty("gaia.cu1.tools.dal.ClassMap", "gaia.cu1.tools.dal.ClassMapImpl");
		ClassMap cm = new ClassMapImpl();

		cm.getDefinition(ClassMapImpl.class);
	}
	/**
	 * Test that the default class map (packageUtils interface) can return a class, then
	 * override that class via a property, and check that it still returns that class.
	 *
	 * @throws ClassNotFoundException on test failure
	 */
	@Test
	public void testGetInterfaceGaiaRoot() throws ClassNotFoundException
	{
		ClassMap cm = new ClassMapImpl();
		Class<?> intf = AstroGeomCalUnit.class;
		Class<?> impl = AstroGeomACLargeCalUnitImpl.class;

		// without the property set
		Class<?> foundDef = cm.getDefinition(impl);
		// The definition found for the impl is AstroGeomCalUnit, not AstroGeomACLargeCalUnit.
		Assert.assertEquals(intf, foundDef);

		// now try with the property set
		System.setProperty("gaia.cu1.tools.test.dm.AstroGeomCalUnit",
				"gaia.cu1.tools.test.dmimpl.AstroGeomACLargeCalUnitImpl");
		// System properties persist for the rest of the JVM run, so this mapping is still set for
		// any test that runs later.
		foundDef = cm.getDefinition(impl);
		Assert.assertEquals(intf, foundDef);
	}

	/**
	 * Test that the default class map (GaiaRoot interface) can return a class
	 * (PackageUtils impl), then override that class via a property, and check
	 * that it still returns that class.
	 *
	 * @throws ClassNotFoundException on test failure
	 */
	@Test
	public void testGetImplementationGaiaRoot() throws ClassNotFoundException
	{
		ClassMap cm = new ClassMapImpl();
		Class<?> intf = AstroGeomACLargeCalUnit.class;
		Class<?> impl = AstroGeomACLargeCalUnitImpl.class;

		// without the property set
		Class<?> foundImpl = cm.getImplementation(intf);
		// The property set next uses a different key, AstroGeomCalUnit, and must not change this
		// result.
		Assert.assertEquals(impl, foundImpl);

		// now try with the property set
		System.setProperty("gaia.cu1.tools.test.dm.AstroGeomCalUnit", "gaia.cu1.tools.test.dmimpl.AstroGeomACLargeCalUnitImpl");
		foundImpl = cm.getImplementation(intf);
		Assert.assertEquals(impl, foundImpl);
	}
}
