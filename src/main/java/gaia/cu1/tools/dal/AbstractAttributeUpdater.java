package gaia.cu1.tools.dal;

import gaia.cu1.tools.dal.table.GaiaRootTableAttributes;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;

import java.util.Map;

/**
 * Changes the table attributes of a GaiaRoot implementation class.
 * 
 */
public class AbstractAttributeUpdater {
	/**
	 * This method returns the table attributes registered for the given
	 * definition class.
	 * 
	 * @param definitionClass
	 *            the definition class whose table information we are searching
	 *            for
	 * 
	 * @return A GaiaRootTableAttributes that contains the GaiaRoot
	 *         attributes.
	 * @throws GaiaException
	 *             if there is a problem accessing the table attributes
	 *             definition for the class.
	 * @see gaia.cu1.tools.dal.table.GaiaRootTableAttributes
	 */
	protected GaiaRootTableAttributes getTableAttributes(
			Class<? extends GaiaRoot> definitionClass) throws GaiaException {
		GaiaRootTableAttributes attrs = getFieldForClass(definitionClass);

		return attrs;
	}

	/**
	 * Replace the attributes for the given class.
	 * 
	 * @param definitionClassName
	 *            The full classname of the class to set the attributes for
	 *            (take care of inner classes!)
	 * @param tableAttributes
	 *            the set of attributes for the listed class.
	 * @throws GaiaException
	 *             if the attributes are null, the class cannot be found or
	 *             has no attributes registered.
	 */
	protected void setTableAttributes(String definitionClassName,
			GaiaRootTableAttributes tableAttributes) throws GaiaException {
		// A null argument is rejected here, before the class lookup, so the message names the
		// class even when it does not exist.
		if (tableAttributes == null)
			throw new GaiaException(
					"Null attributes has been supplied for class "
							+ definitionClassName);
		Class<? extends GaiaRoot> clazz;
		try {
			// asSubclass throws the unchecked ClassCastException when the named class is not a
			// GaiaRoot. Only ClassNotFoundException is turned into a GaiaException.
			clazz = Class.forName(definitionClassName).asSubclass(
					GaiaRoot.class);
		} catch (ClassNotFoundException e) {
			throw new GaiaException("Cannot set attributes for missing class: "
					+ definitionClassName);
		}
		// The new attributes go through the registered object rather than into the map. A class
		// with no registered entry therefore fails in getFieldForClass instead of being added.
		GaiaRootTableAttributes grAttr = getFieldForClass(clazz);
		grAttr.replaceAttributes(tableAttributes);
	}

	private GaiaRootTableAttributes getFieldForClass(
			Class<? extends GaiaRoot> definitionClass) throws GaiaException {

		Class<?> impl;
		try {
			// The implementation is looked up only to name it in the error below. Any failure here
			// still aborts the call, even when attributes are registered for the definition.
			impl = GaiaFactory.getClassMap().getImplementation(definitionClass);
		} catch (Exception e1) {
			throw new GaiaException(
					"Failed to get implementation class for "
							+ definitionClass.getCanonicalName(), e1);
		}

		Map<String, GaiaRootTableAttributes> attributeMap = GaiaFactory
				.getGaiaRootAttributeMap().getRegisteredAttributes();
		// The map is keyed by the definition's binary name, so an inner class appears as
		// Outer$Inner.
		GaiaRootTableAttributes grAttr = attributeMap.get(definitionClass
				.getName());

		if (grAttr == null)
			throw new GaiaException("The implementation class "
					+ impl.getCanonicalName()
					+ " does not have static table attributes defined");
		return grAttr;
	}

}
