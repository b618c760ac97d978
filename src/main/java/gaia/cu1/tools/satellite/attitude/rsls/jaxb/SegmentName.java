package gaia.cu1.tools.satellite.attitude.rsls.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Kind of a segment (schema type segment_name); the names are those of the data model's SegmentMode.
 */
@XmlType(name = "segment_name")
@XmlEnum
public enum SegmentName {
    EPSL_F, EPSL_P, EPSL_SMOOTH, NSL, NSL_SMOOTH, MSL
}
