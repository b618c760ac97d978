package gaia.cu1.tools.test.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/** Test data model: an astrometric geometric calibration unit. */
public interface AstroGeomCalUnit extends GaiaRoot {
}
