package gaia.cu1.tools.time.trafos;

/**
 * Base of the transformations of the on-board mission time that rest on clock-correlation data.
 */
public abstract class AbstractTimeTransformations implements BasicTimeTransformer {
}
