package gaia.cu1.tools.satellite.attitude.rsls.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Unit of an angle (schema type angle).
 */
@XmlType(name = "angle")
@XmlEnum
public enum Angle {
    DEG, RAD
}
