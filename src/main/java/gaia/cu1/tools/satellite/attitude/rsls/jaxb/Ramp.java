/*
 * Binds the ramp element. JAXB sets the length and its unit from the attributes, and they are
 * returned unconverted: a value of 2 with HOURS stays 2, not a count of nanoseconds.
 */
package gaia.cu1.tools.satellite.attitude.rsls.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Duration of the transition into a segment (element ramp).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "ramp")
public class Ramp {

    @XmlAttribute(name = "unit", required = true)
    protected DurationUnit unit;
    @XmlAttribute(name = "value", required = true)
    protected double value;

    public DurationUnit getUnit() {
        return unit;
    }

    public double getValue() {
        return value;
    }
}
