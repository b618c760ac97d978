package gaia.cu1.tools.satellite.attitude.rsls.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root of an RSLS file (element rsls): its id and its models.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "model" })
@XmlRootElement(name = "rsls")
public class Rsls {

    @XmlElement(required = true)
    protected List<Model> model;
    @XmlAttribute(name = "fileid", required = true)
    protected String fileid;

    /** @return the live list of the models */
    public List<Model> getModel() {
        if (model == null) {
            model = new ArrayList<Model>();
        }
        return model;
    }

    public String getFileid() {
        return fileid;
    }
}
