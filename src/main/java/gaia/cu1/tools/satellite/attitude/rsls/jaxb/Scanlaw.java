/*
 * Binds the scanlaw element through field access: each child element fills the field of the same
 * name, and a child that is absent leaves its field null. Callers must test each getter before
 * use. The epoch reference is the only attribute.
 */
package gaia.cu1.tools.satellite.attitude.rsls.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Parameters of the scanning law of a model (element scanlaw), in any order; each may be missing (null).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "scanlaw")
public class Scanlaw {

    /**
     * Object types keep an absent element apart from a zero value. The two Double fields hold bare
     * numbers without a unit.
     */
    protected Ramp ramp;
    protected Phase precessphase;
    protected Rate precessrate;
    protected Phase spinphase;
    protected Rate scanrate;
    protected Phase solaraspectangle;
    /**
     * Read as angles in the phase form, so each carries its own unit.
     */
    protected Phase maxAcCoordReducedSpeed;
    protected Phase minAcCoordReducedSpeed;
    protected Double redFactorPrecessSpeed;
    protected Double parallaxFactorPrecessSpeed;
    /**
     * Kept as the attribute's raw text; nothing here parses it into a time.
     */
    @XmlAttribute(name = "epochref", required = true)
    protected String epochref;

    public Ramp getRamp() {
        return ramp;
    }

    public Phase getPrecessphase() {
        return precessphase;
    }

    public Rate getPrecessrate() {
        return precessrate;
    }

    public Phase getSpinphase() {
        return spinphase;
    }

    public Rate getScanrate() {
        return scanrate;
    }

    public Phase getSolaraspectangle() {
        return solaraspectangle;
    }

    public Phase getMaxAcCoordReducedSpeed() {
        return maxAcCoordReducedSpeed;
    }

    public Phase getMinAcCoordReducedSpeed() {
        return minAcCoordReducedSpeed;
    }

    public Double getRedFactorPrecessSpeed() {
        return redFactorPrecessSpeed;
    }

    public Double getParallaxFactorPrecessSpeed() {
        return parallaxFactorPrecessSpeed;
    }

    public String getEpochref() {
        return epochref;
    }
}
