/*
 * Binds one circle element: field access makes JAXB fill the four protected fields straight from
 * the ra, dec, radius and unit attributes, and the getters hand them back unchanged.
 */
package gaia.cu1.tools.satellite.attitude.rsls.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A circle on the sky (element circle): centre and radius in the given unit.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "circle")
public class Circle {

    @XmlAttribute(name = "ra", required = true)
    protected double ra;
    @XmlAttribute(name = "dec", required = true)
    protected double dec;
    @XmlAttribute(name = "radius", required = true)
    protected double radius;
    /**
     * Applies to all three numbers above, which are kept as written, so a DEG circle still holds
     * degrees here.
     */
    @XmlAttribute(name = "unit", required = true)
    protected Angle unit;

    public double getRa() {
        return ra;
    }

    public double getDec() {
        return dec;
    }

    public double getRadius() {
        return radius;
    }

    public Angle getUnit() {
        return unit;
    }
}
