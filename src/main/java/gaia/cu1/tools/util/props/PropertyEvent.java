package gaia.cu1.tools.util.props;

/**
 * A property was read, set or cleared.
 */
public class PropertyEvent {

    private final String propertyKey;

    private final String propertyValue;

    private final PropertyEventType eventType;

    public PropertyEvent(PropertyEventType eventType, String propertyKey, String propertyValue) {
        this.eventType = eventType;
        this.propertyKey = propertyKey;
        this.propertyValue = propertyValue;
    }

    public PropertyEventType getEventType() {
        return eventType;
    }

    public String getPropertyKey() {
        return propertyKey;
    }

    /**
     * @return the value, null for a key that is not defined
     */
    public String getPropertyValue() {
        return propertyValue;
    }

    @Override
    public String toString() {
        return eventType + " " + propertyKey + "=" + propertyValue;
    }
}
