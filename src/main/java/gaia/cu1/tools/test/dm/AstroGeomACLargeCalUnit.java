package gaia.cu1.tools.test.dm;

/** Test data model: a large-scale across-scan calibration unit, a kind of {@link AstroGeomCalUnit}. */
public interface AstroGeomACLargeCalUnit extends AstroGeomCalUnit {
}
