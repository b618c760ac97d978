/*
 * Binds an angle of schema type phase. JAXB sets both fields from the attributes and the getters
 * return them as written, with no unit conversion.
 */
package gaia.cu1.tools.satellite.attitude.rsls.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * An angle and its unit (schema type phase).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "phase")
public class Phase {

    @XmlAttribute(name = "unit", required = true)
    protected Angle unit;
    @XmlAttribute(name = "value", required = true)
    protected double value;

    public Angle getUnit() {
        return unit;
    }

    public double getValue() {
        return value;
    }
}
