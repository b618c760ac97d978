/*
 * Eager singleton: the one factory is built when the class loads and creates its single
 * AstroElementaryDmUtils at that time, so every getter call returns the same shared decoder.
 */
package gaia.cu1.tools.dmutils;

import gaia.cu1.tools.dmutils.dm1200.id.AstroElementaryDmUtilsImpl;
import gaia.cu1.tools.dmutils.id.AstroElementaryDmUtils;

/**
 * Hands out the utilities of the data-model types (data model 12.0.0).
 */
public final class DmUtilsFactory {

    private static final DmUtilsFactory INSTANCE = new DmUtilsFactory();

    private final AstroElementaryDmUtils astroElementaryDmUtils = new AstroElementaryDmUtilsImpl();

    /**
     * Private, so getInstance is the only way to reach the factory.
     */
    private DmUtilsFactory() {
    }

    public static DmUtilsFactory getInstance() {
        return INSTANCE;
    }

    public AstroElementaryDmUtils getAstroElementaryDmUtils() {
        return astroElementaryDmUtils;
    }
}
