package gaia.cu1.tools.dmimpl;

import gaia.cu1.tools.dm.AttributeInformation;

/**
 * Implementation of {@link AttributeInformation}.
 */
public class AttributeInformationImpl extends GaiaRootImpl implements AttributeInformation {

    private static final long serialVersionUID = 1L;
}
