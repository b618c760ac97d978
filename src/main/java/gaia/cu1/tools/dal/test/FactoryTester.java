/*
 * GaiaRoot subtype that adds only an int getValue accessor.
 */
package gaia.cu1.tools.dal.test;

import gaia.cu1.tools.dm.GaiaRoot;

public interface FactoryTester extends GaiaRoot
{
	int getValue();
}
