package gaia.cu1.tools.satellite.attitude.rsls.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Unit of a rate (schema type angularvelocity).
 */
@XmlType(name = "angularvelocity")
@XmlEnum
public enum AngularVelocity {
    ARCSEC_S, REV_YR, RAD_S
}
