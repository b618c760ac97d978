/*
 * Checks that GbinUtility.getSolutionIdList collects the distinct solution IDs from a list of data
 * objects, and returns an empty array when the element type has no usable solution ID. Each test
 * fills a list of 100 objects, calls the utility and compares the result with the expected array.
 */
package gaia.cu1.tools.dal.gbin.test;

import gaia.cu1.gaiatools.test.dm.AgisAstroElementary;
import gaia.cu1.gaiatools.test.dm.AgisSource;
import gaia.cu1.gaiatools.test.dm.XmInitialGaiaSource;
import gaia.cu1.gaiatools.test.dmimpl.AgisAstroElementaryImpl;
import gaia.cu1.gaiatools.test.dmimpl.AgisSourceImpl;
import gaia.cu1.gaiatools.test.dmimpl.XmInitialGaiaSourceImpl;
import gaia.cu1.mdb.cu1.dm.AstrometricSource;
import gaia.cu1.mdb.cu1.dmimpl.AstrometricSourceImpl;
import gaia.cu1.mdb.cu1.solutionid.dm.DataQualifier;
import gaia.cu1.mdb.cu1.solutionid.dmimpl.DataQualifierImpl;
import gaia.cu1.tools.dal.gbin.GbinUtility;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Assert;
import org.junit.Test;

public class GbinUtilityTest extends GaiaJunit4TestCase {

	@Test
	public void testSolutionIdsMdbClass() throws GaiaDataAccessException {
		ArrayList<DataQualifier>list=new ArrayList<DataQualifier>();
		for (int i=0;i<100;i++){
			DataQualifier ae=new DataQualifierImpl();
			// Integer division groups the objects into five runs of 20: i=0..19 gives 0, i=20..39
			// gives 2, and so on up to i=80..99 giving 8. So 100 objects carry only five distinct
			// IDs.
			ae.setSolutionId(2*(i/20));
			list.add(ae);
		}
		long[] solutionIds=GbinUtility.getSolutionIdList(list);
		// The result is sorted before comparing, so the test does not depend on the order the
		// utility returns the IDs in.
		Arrays.sort(solutionIds);
		Assert.assertArrayEquals(new long[]{0,2,4,6,8},solutionIds);
	}
	
	@Test
	public void testSolutionIdsDpcClass() throws GaiaDataAccessException {
		ArrayList<AgisSource>list=new ArrayList<AgisSource>();
		for (int i=0;i<100;i++){
			AgisSource ae=new AgisSourceImpl();
			ae.setSolutionId(2*(i/20));
			list.add(ae);
		}
		long[] solutionIds=GbinUtility.getSolutionIdList(list);
		Arrays.sort(solutionIds);
		Assert.assertArrayEquals(new long[]{0,2,4,6,8},solutionIds);
	}
	
	@Test
	public void testDpcClassDoesNotHaveSolutionId() throws GaiaDataAccessException {
		ArrayList<AgisAstroElementary>list=new ArrayList<AgisAstroElementary>();
		for (int i=0;i<100;i++){
			AgisAstroElementary ae=new AgisAstroElementaryImpl();
			list.add(ae);
		}
		// This type has no solution ID setter, and the expected result is an empty array rather
		// than null.
		long[] solutionIds=GbinUtility.getSolutionIdList(list);
		Assert.assertArrayEquals(new long[]{},solutionIds);
	}
	
	@Test
	public void testMdbClassDoesNotHaveSolutionId() throws GaiaDataAccessException {
		ArrayList<AstrometricSource>list=new ArrayList<AstrometricSource>();
		for (int i=0;i<100;i++){
			AstrometricSource ae=new AstrometricSourceImpl();
			list.add(ae);
		}
		long[] solutionIds=GbinUtility.getSolutionIdList(list);
		Assert.assertArrayEquals(new long[]{},solutionIds);
	}
	
	@Test
	public void testSolutionIdIsNotLong() throws GaiaDataAccessException {
		ArrayList<XmInitialGaiaSource>list=new ArrayList<XmInitialGaiaSource>();
		for (int i=0;i<100;i++){
			XmInitialGaiaSource ae=new XmInitialGaiaSourceImpl();
			// Here the solution ID is a boolean, not a long, and the utility is expected to yield
			// an empty array for such a field.
			ae.setSolutionId(true);
			list.add(ae);
		}
		long[] solutionIds=GbinUtility.getSolutionIdList(list);
		Assert.assertArrayEquals(new long[]{},solutionIds);
	}
	
	@Test
	public void testSolutionIdMethodInSuperClass() throws GaiaDataAccessException {
		// The local subclass declares nothing, so the solution ID accessors exist only on the
		// superclass. The utility must find them through inheritance.
		class AgisCHild extends AgisSourceImpl{
		}
		ArrayList<AgisCHild>list=new ArrayList<AgisCHild>();
		for (int i=0;i<100;i++){
			AgisCHild ae=new AgisCHild();
			ae.setSolutionId(2*(i/20));
			list.add(ae);
		}
		long[] solutionIds=GbinUtility.getSolutionIdList(list);
		// Unlike the tests above, this result is not sorted first, so the comparison relies on the
		// IDs coming back in ascending order.
		Assert.assertArrayEquals(new long[]{0,2,4,6,8},solutionIds);
	}
}
