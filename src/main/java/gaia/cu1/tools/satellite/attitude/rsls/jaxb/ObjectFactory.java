package gaia.cu1.tools.satellite.attitude.rsls.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the gaia.cu1.tools.satellite.attitude.rsls.jaxb package.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: gaia.cu1.tools.satellite.attitude.rsls.jaxb
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Ramp }
     * 
     */
    public Ramp createRamp() {
        // JAXB finds the element classes through this @XmlRegistry class. Each create method
        // returns a new empty instance with no attributes set, so required fields must be filled
        // before marshalling.
        return new Ramp();
    }

    /**
     * Create an instance of {@link Rsls }
     * 
     */
    public Rsls createRsls() {
        // Rsls is the document root. Its models are added through the returned object, not set
        // here.
        return new Rsls();
    }

    /**
     * Create an instance of {@link Model }
     * 
     */
    public Model createModel() {
        return new Model();
    }

    /**
     * Create an instance of {@link Rate }
     * 
     */
    public Rate createRate() {
        return new Rate();
    }

    /**
     * Create an instance of {@link Phase }
     * 
     */
    public Phase createPhase() {
        return new Phase();
    }

    /**
     * Create an instance of {@link Regions }
     * 
     */
    public Regions createRegions() {
        return new Regions();
    }

    /**
     * Create an instance of {@link Scanlaw }
     * 
     */
    public Scanlaw createScanlaw() {
        return new Scanlaw();
    }

    /**
     * Create an instance of {@link Circle }
     * 
     */
    public Circle createCircle() {
        return new Circle();
    }

    /**
     * Create an instance of {@link Region }
     * 
     */
    public Region createRegion() {
        return new Region();
    }

}
