package gaia.cu1.tools.dm;

/**
 * Data-model type of the information kept on a table attribute.
 */
public interface AttributeInformation extends GaiaRoot {
}
