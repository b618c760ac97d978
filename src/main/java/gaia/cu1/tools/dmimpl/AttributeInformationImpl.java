/*
 * A bean for one attribute-information record, holding a definition's binary name and its table
 * attributes. Its solution id stays 0, from the base class.
 */
package gaia.cu1.tools.dmimpl;

import gaia.cu1.tools.dal.table.GaiaRootTableAttributes;
import gaia.cu1.tools.dm.AttributeInformation;

/**
 * Implementation of {@link AttributeInformation}.
 */
public class AttributeInformationImpl extends GaiaRootImpl implements AttributeInformation {

    private static final long serialVersionUID = 1L;

    private String className;

    /**
     * The setter stores the reference it is given and the getter returns the same reference,
     * without a copy.
     */
    private GaiaRootTableAttributes attributes;

    @Override
    public String getClassName() {
        return className;
    }

    @Override
    public void setClassName(String className) {
        this.className = className;
    }

    @Override
    public GaiaRootTableAttributes getAttributes() {
        return attributes;
    }

    @Override
    public void setAttributes(GaiaRootTableAttributes attributes) {
        this.attributes = attributes;
    }
}
