package gaia.cu1.tools.util.props;

/**
 * What happened to a property.
 */
public enum PropertyEventType {
    GET, SET, CLEAR
}
