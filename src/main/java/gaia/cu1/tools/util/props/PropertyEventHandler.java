package gaia.cu1.tools.util.props;

import java.util.EnumSet;
import java.util.Set;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs the property events of some types, or of the keys that match a regular expression.
 */
public class PropertyEventHandler implements PropertyEventListener {

    private static final Logger logger = LoggerFactory.getLogger(PropertyEventHandler.class);

    private final Set<PropertyEventType> types;

    private final Pattern keyPattern;

    /**
     * Logs every event of these types.
     */
    public PropertyEventHandler(Set<PropertyEventType> types) {
        this.types = types;
        this.keyPattern = null;
    }

    /**
     * Logs every event on a key that matches the expression.
     */
    public PropertyEventHandler(String keyRegex) {
        this.types = EnumSet.allOf(PropertyEventType.class);
        this.keyPattern = Pattern.compile(keyRegex);
    }

    @Override
    public void receivePropertyEvent(PropertyEvent event) {
        if (types.contains(event.getEventType())
                && (keyPattern == null || keyPattern.matcher(event.getPropertyKey()).matches())) {
            logger.info("Property " + event);
        }
    }
}
