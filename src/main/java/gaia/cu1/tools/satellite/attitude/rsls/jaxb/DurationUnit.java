package gaia.cu1.tools.satellite.attitude.rsls.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Unit of a ramp duration (schema type durationunit); the last one is the default unit of the duration parser.
 */
@XmlType(name = "durationunit")
@XmlEnum
public enum DurationUnit {
    DAYS, HOURS, MINUTES, SECONDS,
    @XmlEnumValue("gaia.cu1.tools.time.Duration")
    GAIA_CU_1_TOOLS_TIME_DURATION
}
