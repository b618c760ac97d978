package gaia.cu1.tools.dm;

import gaia.cu1.tools.dal.table.GaiaRootTableAttributes;

/**
 * Data-model type of the information kept on the table attributes of a data-model definition (one record per
 * definition, as a database keeps them).
 */
public interface AttributeInformation extends GaiaRoot {

    /**
     * @return the binary name of the definition
     */
    String getClassName();

    void setClassName(String className);

    GaiaRootTableAttributes getAttributes();

    void setAttributes(GaiaRootTableAttributes attributes);
}
