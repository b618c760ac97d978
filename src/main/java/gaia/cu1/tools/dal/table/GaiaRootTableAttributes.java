package gaia.cu1.tools.dal.table;

import gaia.cu1.tools.util.GaiaFactory;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The table attributes of a data-model definition. Each attribute is written once: it may be set again only to an
 * equal value. A holder made with the constructor is registered under the definition's binary name in
 * {@link GaiaFactory#getGaiaRootAttributeMap()} (replacing an earlier one); a copy read from a file or a
 * database is not.
 */
public class GaiaRootTableAttributes implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String className;

    private final Map<String, GaiaAttribute> attributes = new LinkedHashMap<String, GaiaAttribute>();

    private transient boolean changes;

    /**
     * @param definition the data-model definition (interface) whose attributes these are
     */
    public GaiaRootTableAttributes(Class<?> definition) {
        className = definition.getName();
        GaiaFactory.getGaiaRootAttributeMap().getRegisteredAttributes().put(className, this);
    }

    /**
     * @return the binary name of the definition
     */
    public String getClassName() {
        return className;
    }

    /**
     * @throws IllegalStateException if an attribute of that name holds another value
     */
    public synchronized void addTableAttribute(GaiaAttribute attribute) {
        GaiaAttribute old = attributes.get(attribute.getName());
        if (old != null) {
            if (!Objects.equals(old.getValue(), attribute.getValue())) {
                throw new IllegalStateException("The attribute " + attribute.getName() + " of " + className
                        + " is already set to " + old.getValue());
            }
            return;
        }
        attributes.put(attribute.getName(), attribute);
        changes = true;
    }

    /**
     * @return the attribute, null if it is not set
     */
    public synchronized GaiaAttribute getTableAttribute(String name) {
        return attributes.get(name);
    }

    public synchronized void clearTableAttributes() {
        attributes.clear();
    }

    /**
     * Replaces all attributes with those of the other holder (e.g. read from a file).
     */
    public synchronized void replaceAttributes(GaiaRootTableAttributes other) {
        Map<String, GaiaAttribute> copy = new LinkedHashMap<String, GaiaAttribute>(other.attributes);
        attributes.clear();
        attributes.putAll(copy);
        changes = true;
    }

    /**
     * @return whether attributes were added or replaced since the last {@link #resetChangeFlag()}
     */
    public synchronized boolean hasChanges() {
        return changes;
    }

    public synchronized void resetChangeFlag() {
        changes = false;
    }
}
