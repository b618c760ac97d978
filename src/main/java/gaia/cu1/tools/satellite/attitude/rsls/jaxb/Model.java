package gaia.cu1.tools.satellite.attitude.rsls.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * <complexType>
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element ref="{}scanlaw"/>
 *         <element ref="{}regions" minOccurs="0"/>
 *       </sequence>
 *       <attribute name="classname" use="required" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *       <attribute name="name" use="required" type="{}segment_name" />
 *       <attribute name="starttime" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "scanlaw",
    "regions"
})
@XmlRootElement(name = "model")
public class Model {

    // scanlaw is required and listed first in propOrder, so marshalling writes it before regions,
    // matching the schema sequence.
    @XmlElement(required = true)
    protected Scanlaw scanlaw;
    // regions has minOccurs="0", so after unmarshalling it stays null when the element is absent.
    // Callers must check for null before reading it.
    protected Regions regions;
    // anySimpleType accepts any text. The class name is kept as a plain String and is not checked
    // against any class here.
    @XmlAttribute(name = "classname", required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected String classname;
    // name is read through the SegmentName mapping rather than kept as free text.
    @XmlAttribute(name = "name", required = true)
    protected SegmentName name;
    // starttime is kept unparsed. The tests pass the same "yyyy-MM-ddTHH:mm:ss" text to
    // TimeFactory.newGaiaTime.
    @XmlAttribute(name = "starttime", required = true)
    protected String starttime;

    /**
     * Gets the value of the scanlaw property.
     * 
     * @return
     *     possible object is
     *     {@link Scanlaw }
     *     
     */
    public Scanlaw getScanlaw() {
        return scanlaw;
    }

    /**
     * Sets the value of the scanlaw property.
     * 
     * @param value
     *     allowed object is
     *     {@link Scanlaw }
     *     
     */
    public void setScanlaw(Scanlaw value) {
        this.scanlaw = value;
    }

    /**
     * Gets the value of the regions property.
     * 
     * @return
     *     possible object is
     *     {@link Regions }
     *     
     */
    public Regions getRegions() {
        return regions;
    }

    /**
     * Sets the value of the regions property.
     * 
     * @param value
     *     allowed object is
     *     {@link Regions }
     *     
     */
    public void setRegions(Regions value) {
        // Passing null leaves regions out of the marshalled model, which the schema allows.
        this.regions = value;
    }

    /**
     * Gets the value of the classname property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getClassname() {
        return classname;
    }

    /**
     * Sets the value of the classname property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setClassname(String value) {
        this.classname = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link SegmentName }
     *     
     */
    public SegmentName getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link SegmentName }
     *     
     */
    public void setName(SegmentName value) {
        this.name = value;
    }

    /**
     * Gets the value of the starttime property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStarttime() {
        return starttime;
    }

    /**
     * Sets the value of the starttime property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStarttime(String value) {
        this.starttime = value;
    }

}
