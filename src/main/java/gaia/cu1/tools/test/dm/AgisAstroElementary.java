package gaia.cu1.tools.test.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/** Test data model: a type that table attributes are registered for. */
public interface AgisAstroElementary extends GaiaRoot {
}
