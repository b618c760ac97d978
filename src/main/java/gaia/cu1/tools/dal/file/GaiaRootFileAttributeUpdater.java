package gaia.cu1.tools.dal.file;

import gaia.cu1.tools.dal.AbstractAttributeUpdater;
import gaia.cu1.tools.dal.table.GaiaRootTableAttributes;
import gaia.cu1.tools.exception.GaiaException;

/**
 * Applies the table attributes read from a file to the attributes registered for their class.
 */
public class GaiaRootFileAttributeUpdater extends AbstractAttributeUpdater {

    @Override
    public void setTableAttributes(String definitionClassName, GaiaRootTableAttributes tableAttributes)
            throws GaiaException {
        super.setTableAttributes(definitionClassName, tableAttributes);
    }
}
