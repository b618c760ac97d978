package gaia.cu1.tools.dmutils.test;

import org.junit.Assert;

/**
 * Base of the tests of the data-model utilities.
 */
public abstract class BaseDmUtilsTester extends Assert {
}
