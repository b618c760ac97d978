package gaia.cu1.gaiatools.test.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/** Test data model: an elementary of the astrometric solution, without a solution id. */
public interface AgisAstroElementary extends GaiaRoot {
}
