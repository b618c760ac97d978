package gaia.cu1.tools.satellite.attitude.rsls.utils;

import gaia.cu1.mdb.cu1.scanlaw.dm.DensityRegion;
import gaia.cu1.mdb.cu1.scanlaw.dm.ScanLawModel;
import gaia.cu1.mdb.cu1.scanlaw.dm.SegmentMode;
import gaia.cu1.mdb.cu1.scanlaw.dmimpl.DensityRegionImpl;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.exceptions.GaiaFailure;
import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.satellite.attitude.rsls.jaxb.Angle;
import gaia.cu1.tools.satellite.attitude.rsls.jaxb.Circle;
import gaia.cu1.tools.satellite.attitude.rsls.jaxb.Phase;
import gaia.cu1.tools.satellite.attitude.rsls.jaxb.Ramp;
import gaia.cu1.tools.satellite.attitude.rsls.jaxb.Rate;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.JulianYears;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.custommonkey.xmlunit.DetailedDiff;
import org.custommonkey.xmlunit.Difference;
import org.custommonkey.xmlunit.XMLUnit;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ScanLawParameterizationHelper {

    private static Logger logger = LoggerFactory.getLogger(ScanLawParameterizationHelper.class);

    //number of seconds in a Julian year
    private static final double SECS_IN_YEAR = new Days(365.25).asSecs();

    //conversion from rad/sec to revolutions/year
    private static final double RAD_S_TO_REV_YR = BasicParam.Nature.RADIAN_DEGREE * SECS_IN_YEAR / 360.;

    //conversion from arcsec/sec to revolutions/year (1296000 arcsec per revolution)
    private static final double ARCSEC_S_TO_REV_YR = SECS_IN_YEAR / 1296000.;

    private static final String PROP = "gaia.cu1.tools.satellite.attitude.rsls.utils";

    /**
     * Take simple DensityRegion data structure, {@link DensityRegionImpl}, and convert to
     * more object orientated {@link ComplexArea} which can be used to perform counts of
     * points with nested overlapping areas etc.
     * 
     * @param regions
     *        groups of density regions, one group per complex area
     * @return the complex areas
     */
    public static ComplexArea[] toComplexArea(DensityRegion[][] regions) {

        // One complex area per input group, in the same order as the groups.
        ComplexArea[] ca = new ComplexArea[regions.length];

        for (int i = 0; i < ca.length; i++) {
            ca[i] = new ComplexArea();

            for (DensityRegion region : regions[i]) {
                CircleArea area = new CircleArea(new Place(region.getRa(), region.getDec()), region.getRadius());

                ca[i].add(area);
            }

            // The name comes from the first region of the group only; an empty group throws
            // ArrayIndexOutOfBoundsException.
            ca[i].setName(regions[i][0].getRegionName());
        }

        return ca;
    }

    /**
     * Convert from XML jaxb to simple DensityRegion*
     * 
     * @param name
     * @param regions
     * @return
     */
    public static DensityRegion[] toDensityRegions(String name, List<Circle> regions) {

        DensityRegion[] areas = new DensityRegion[regions.size()];

        int i = 0;
        for (Circle region : regions) {
            // handle different coordinate units, as toDensityRegionsList
            double f = region.getUnit().equals(Angle.RAD) ? 1. : Math.PI / 180.;
            areas[i] = new DensityRegionImpl();
            areas[i].setRa(f * region.getRa());
            areas[i].setDec(f * region.getDec());
            areas[i].setRadius(f * region.getRadius());
            areas[i].setRegionName(name);

            i++;
        }

        return areas;
    }

    /**
     * Convert from XML jaxb to simple DensityRegion*
     * 
     * @param name
     * @param regions
     * @return
     */
    public static List<DensityRegion> toDensityRegionsList(String name, List<Circle> regions) {

        List<DensityRegion> areas = new ArrayList<DensityRegion>();

        for (Circle region : regions) {
            // handle different coordinate units
            if (region.getUnit().equals(Angle.RAD)) {
                areas.add(new DensityRegionImpl(0, region.getRa(), region.getDec(), region.getRadius(), name));
            } else {
                areas.add(new DensityRegionImpl(0, Math.toRadians(region.getRa()), Math.toRadians(region.getDec()),
                        Math.toRadians(region.getRadius()), name));
            }

        }

        return areas;
    }

    /**
     * Sort scanning law segments into time order.
     *
     * @param models
     *        Scanning law array to be sorted into start time correct order
     */
    public static void sort(ScanLawModel[] models) {
        // Sorts the caller's array in place, earliest start time first. Two segments with the same
        // start time throw RuntimeException, and the array may then be left partly reordered.
        Arrays.sort(models, new Comparator<ScanLawModel>() {

            @Override
            public int compare(ScanLawModel o1, ScanLawModel o2) {
                if (o1.getStartTime().isLaterThan(o2.getStartTime())) {
                    return 1;
                } else {
                    if (o1.getStartTime().isSameInstantAs(o2.getStartTime())) {
                        throw new RuntimeException("Cannot add segment with SAME startTime " + o1.getStartTime()
                                + " compared to " + o2.getStartTime());
                    } else {
                        return -1;
                    }
                }
            }
        });
    }

    /**
     * Get the duration [nanosecs] that this model should run for. As segments are
     * sorted from each start time, so we just take the next model start time as the end
     * point for this model. For the last model in the sorted array, we assume that this
     * runs to the end of the mission.
     * 
     * @param models
     * @param model
     * @return
     */
    public static long getModelElapsedTimeFrom(ScanLawModel[] models, ScanLawModel model) {

        // End of mission is nominal plus extended operational lifetime in Julian years, taken as
        // an elapsed time from the time origin.
        GaiaTime lifeTime = TimeFactory.newGaiaTime(new JulianYears((BasicParam.Mission.LIFETIME_OPERATIONALPHASE_NOMINAL + BasicParam.Mission.LIFETIME_OPERATIONALPHASE_EXTENDED))
                .asNanoSecs());

        // A single model is not sorted; the given model must have the same start time or a
        // GaiaFailure is thrown.
        if (models.length == 1) {
            // simple case of only one model defined in spec
            if (model.getStartTime().isSameInstantAs(models[0].getStartTime())) {
                return lifeTime.getElapsedDurationSince(model.getStartTime()).asNanoSecs();
            } else {
                // fail as there is a mismatch between what is in models list and the given model
                throw new GaiaFailure("There is a single model in the specification, but its start time "
                        + model.getStartTime().asIsoDate() + " doesnt match that in the models list "
                        + models[0].getStartTime().asIsoDate());
            }

        } else {

            // Reorders the caller's array; duplicate start times throw here.
            sort(models);

            // Stops before the last element so that i + 1 stays in range. For starts t0 < t1 < t2,
            // the model at t0 gets t1 - t0. The last model, or a model whose start time matches
            // none in the array, falls through to the end of the mission.
            for (int i = 0; i < (models.length - 1); i++) {
                if (model.getStartTime().isSameInstantAs(models[i].getStartTime())) {
                    return models[i + 1].getStartTime().getElapsedDurationSince(models[i].getStartTime()).asNanoSecs();
                }
            }

        }

        // should only occur for the last model read in, as it just runs on until the mission end
        return lifeTime.getElapsedDurationSince(model.getStartTime()).asNanoSecs();
    }

    public static SegmentMode findSegmentMode(String segmentName) throws GaiaException {

        // Exact, case-sensitive match on the enum constant name; a null name matches nothing and
        // throws GaiaException.
        for (int i = 0; i < SegmentMode.values().length; i++) {

            if (SegmentMode.values()[i].name().equals(segmentName)) {
                return SegmentMode.values()[i];
            }

        }

        throw new GaiaException("Couldn't find a match of SegmentMode enum for " + segmentName);

    }

    /**
     * Convert a phase to degrees
     * 
     * @param phase
     * @return degrees
     * @throws GaiaDataAccessException
     */
    public static double toPhaseDeg(Phase phase) throws GaiaDataAccessException {

        // A null unit throws NullPointerException at the switch.
        switch (phase.getUnit()) {
        case DEG:
            return phase.getValue();
        case RAD:
            return GMath.radToDeg(phase.getValue());
        default:
            throw new GaiaDataAccessException("Unit not recognized - see schema for restricted angle");
        }
    }

    /**
     * Convert a rate to arcsec per second
     * 
     * @param rate
     * @return rate in arcsec per second
     * @throws GaiaDataAccessException
     */
    public static double toArcsecPerSec(Rate rate) throws GaiaDataAccessException {

        switch (rate.getUnit()) {
        case ARCSEC_S:
            return rate.getValue();
        case REV_YR:
            // ARCSEC_S_TO_REV_YR is 31,557,600 s / 1,296,000 arcsec, about 24.35, so 1 rev/yr is
            // about 0.0411 arcsec/s.
            return rate.getValue() / ARCSEC_S_TO_REV_YR;
        case RAD_S:
            // RADIAN_ARCSECOND is the number of arcseconds per radian.
            return rate.getValue() * BasicParam.Nature.RADIAN_ARCSECOND;
        default:
            throw new GaiaDataAccessException("Unit not recognized - see schema for restricted rate");
        }
    }

    /**
     * Convert a rate to revolutions per year
     * 
     * @param rate
     * @return rate in rev per year
     * @throws GaiaDataAccessException
     *         when unit is not recognized
     */
    public static double toRevPerYr(Rate rate) throws GaiaDataAccessException {

        switch (rate.getUnit()) {
        case ARCSEC_S:
            return rate.getValue() * ARCSEC_S_TO_REV_YR;
        case REV_YR:
            return rate.getValue();
        case RAD_S:
            // Goes from rad/s to deg/s and then to revolutions per Julian year. With 57.2958 deg
            // per rad, 1 rad/s is about 57.2958 x 87,660, roughly 5.02e6 rev/yr.
            return rate.getValue() * RAD_S_TO_REV_YR;
        default:
            throw new GaiaDataAccessException("Unit not recognized - see schema for restricted rate");
        }
    }

    /**
     * Convert a ramp to a duration
     * 
     * @param ramp
     * @return ramp duration
     * @throws GaiaException
     */
    public static Duration asDuration(Ramp ramp) throws GaiaException {

        String durStr = null;
        // The unit becomes a suffix on the value, e.g. HOURS appends "h".
        // GAIA_CU_1_TOOLS_TIME_DURATION appends nothing, so the bare value is parsed as it stands.
        switch (ramp.getUnit()) {
        case DAYS:
            durStr = "d";
            break;
        case HOURS:
            durStr = "h";
            break;
        case MINUTES:
            durStr = "m";
            break;
        case SECONDS:
            durStr = "s";
            break;
        case GAIA_CU_1_TOOLS_TIME_DURATION:
            durStr = "";
            break;
        default:
            throw new GaiaException("No duration for that ramp " + ramp.toString());
        }

        return TimeFactory.newDuration(ramp.getValue() + durStr);
    }

    /**
     * Given a InputStream containing an xsd and a ready converted XML, do Validation
     * according to XSD
     * 
     * @param isXsd
     * @param isXml
     * @return boolean indicating if valid against XSD
     * @throws IOException
     * @throws SAXException
     */
    public static boolean validate(InputStream isXsd, InputStream isXml) throws IOException, SAXException {
        SchemaFactory factory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");

        Schema schema = null;
        // With no XSD, the no-argument newSchema relies on schema locations declared inside the
        // validated document.
        if (isXsd != null) {
            // load a WXS schema, represented by a Schema instance
            Source srcSchema = new StreamSource(isXsd);
            schema = factory.newSchema(srcSchema);
        } else {
            // get a sensible default XSD file to use
            schema = factory.newSchema();
        }

        // create a Validator instance, which can be used to validate an instance document
        Validator validator = schema.newValidator();
        // do not resolve external DTDs referenced by the validated document
        validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");

        Source source = new StreamSource(isXml);

        try {
            validator.validate(source);
            return true;
        } catch (SAXException ex) {
            logger.error("XML not valid - " + ex.getMessage());
            return false;
        }
    }

    /**
     * Logs each difference at info level and returns the diff, so the caller can test for
     * similarity. Neither stream is closed here.
     */
    public static DetailedDiff compareXmls(InputStream xml, InputStream otherXml) throws SAXException, IOException {

        InputSource original = new InputSource(xml);
        InputSource other = new InputSource(otherXml);

        DetailedDiff myDiff = new DetailedDiff(XMLUnit.compareXML(original, other));
        List<?> allDifferences = myDiff.getAllDifferences();
        for (Object differenceObj : allDifferences) {
            
            Difference diff = (Difference) differenceObj;
            logger.info(diff.toString());
        }

        return myDiff;
    }

    /**
     * Get RSLS XML file defined in properties file.
     * 
     * @param propPrefix
     *        - property without .xml suffix
     * @return Returns the file
     */
    public static File getRslsXmlFile(String propPrefix) throws GaiaException {

        String filename;

        try {
            // Any lookup failure becomes a GaiaException, and the original cause is not attached.
            filename = PropertyLoader.getProperty(propPrefix + ".xml");
        } catch (Exception e) {
            throw new GaiaException("Cannot return filename because " + propPrefix
                    + ".xml property not found");
        }

        logger.info("Getting XML file from property " + propPrefix + ".xml as " + filename);

        // get xml 
        return new File(filename);

    }

    /**
     * Get RSLS XML file defined in properties file.
     * 
     * @return Returns the file
     */
    public static File getRslsXmlFile() throws GaiaException {

        // Reads the property PROP + ".xml".
        return getRslsXmlFile(PROP);

    }

}
