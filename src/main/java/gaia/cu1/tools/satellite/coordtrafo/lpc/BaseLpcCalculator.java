package gaia.cu1.tools.satellite.coordtrafo.lpc;

import gaia.cu1.mdb.cu1.dm.AstrometricSource;
import gaia.cu1.tools.astro.AstroParam;
import gaia.cu1.tools.astro.refsystem.BarycentricReferenceFrame;
import gaia.cu1.tools.astro.refsystem.ExtendedVector;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.attitude.impl.numerical.OgaAttitudeDataServer;
import gaia.cu1.tools.satellite.coordtrafo.BcrsEvent;
import gaia.cu1.tools.satellite.coordtrafo.GaiaCoordinateCentral;
import gaia.cu1.tools.satellite.coordtrafo.WrsEvent;
import gaia.cu1.tools.satellite.fieldangles.FieldAngleCalculator;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This service provides methods to calculate the Local Plane Coordinates for
 * timestamp - observation pairs. These coordinates relate the observations to
 * an arbitrary point (here: the position of the assumed source) by assuming
 * differential aberration and declination rotation and neglecting higher
 * Taylor terms of the actual path the source might have taken over the CCD.
 */
public class BaseLpcCalculator {

    /** Logger */
    protected final Logger logger = LoggerFactory.getLogger(this.getClass());
    /** Gaia coordinate central */
    protected GaiaCoordinateCentral gcc;
    /** Calculator of the field angles */
    protected FieldAngleCalculator faCalc = null;
    /** OGA attitude data server */
    protected OgaAttitudeDataServer ogaAttServer = null;

    /** The center of the local plane is entered initially and the static astrometric
     * parameters
     */
    protected AstrometricSource source;
    /** Average right ascension \f$ \alpha_0 \f$ of the Local Plane Coordinate system */
    protected double alpha0;
    /** Average declination \f$ \delta_0 \f$ of the Local Plane Coordinate system */
    protected double delta0;
    /** Local triad (\f$\mathbf{e}_\alpha,\mathbf{e}_\delta ,\mathbf{e}_3\f$)*/
    protected GVector3d[] triad;


    /**
     * Constructor.
     *
     * @throws GaiaException Thrown if there is a problem with the CGA properties
     */
    public BaseLpcCalculator() throws GaiaException {
        // The same GaiaCoordinateCentral instance supplies the attitude server, the barycentric
        // frame and the WRS events for every later call.
        this.gcc = GaiaCoordinateCentral.get();
        this.faCalc = GaiaFactory.getInstance(false, FieldAngleCalculator.class);
        try {
            // This cast fails with ClassCastException when the configured attitude server is not
            // an OGA server. In that case ogaAttServer stays null, and subclasses must check for
            // that before using it.
            this.ogaAttServer = (OgaAttitudeDataServer) this.gcc.getAttitudeDataServer();
        }
        catch (ClassCastException | GaiaException e) {
            // The warning is suppressed only when this property is set and reads true. A missing
            // or false property still logs it.
            String key = BaseLpcCalculator.class.getName() + ".disableWarnNoOga";
            if (PropertyLoader.getProperty(key) == null ||
                PropertyLoader.getPropertyAsBoolean(key) == false) {
            this.logger.warn("No OGA attitude has been configured for use in this run "
                    + "or the OGA attitude does not contain sufficient statistical "
                    + "information to derive formal errors of the LPC");
            }
        }
    }


    /**
     * Define the "source" (target for differential aberration calculation) to be used
     * in future calls to the other methods
     *
     * @param source The astrometric object \a s with astrometric parameters to given
     * epoch.
     */
    protected void setSource(AstrometricSource source) {

        // This must be called before computeAndD or getParallaxFactorsTheta. Both read source,
        // alpha0, delta0 or triad, which stay null or zero until it runs.
        this.source = source;
        this.alpha0 = source.getAlpha();
        this.delta0 = source.getDelta();
        this.triad = GVector3d.localTriad(this.alpha0, this.delta0);
    }


    /**
     * Method to calculate the Along-Scan and Across-Scan Local Plane Coordinates
     * (\f$ \alpha ^\| \f$ , \f$ \delta ^\| \f$ ) for an observation.
     *
     * @param observ Astrometric observation implementing the WrsEvent interface
     * @return Along-Scan and Across-Scan Local Plane Coordinates in this order
     * @throws GaiaException Thrown if the Local Plane Coordinates are outside
     * of the valid range.
     */
    public double[] computeAndD(WrsEvent observ) throws GaiaException {

        // Transform the observation to BCRS (for barycentric time) and CoMRS
        // (to avoid any solar-system aberration in the alpha and delta, which is
        // why we do not choose BCRS directly)
        BcrsEvent bcrsObserv = observ.toSrs().toComrs().toBcrs();

        GVector3d c = bcrsObserv.getDirection();

        // Dividing by the component along e_3 projects the direction onto the tangent plane at
        // (alpha0, delta0). A direction equal to triad[2] gives a = d = 0.
        double r0c = this.triad[2].dot(c);
        double a = this.triad[0].dot(c) / r0c;
        double d = this.triad[1].dot(c) / r0c;

        // The scan angle is taken at the barycentric time of this observation, not at the epoch of
        // the source.
        double theta = this.getTheta(bcrsObserv.getTime(), this.triad);
        double costh = Math.cos(theta);
        double sinth = Math.sin(theta);

        /* Local Plane Coordinates */
        double[] res = new double[2];
        // This rotates (a, d) by theta into along-scan and across-scan axes. For theta = 90
        // degrees the result is (a, d); for theta = 0 it is (d, -a).
        res[0] = a * sinth + d * costh;
        res[1] = -a * costh + d * sinth;

        return res;
    }


    /**
     * Method to calculate the scan angle of the satellite with respect to the
     * local triad at the given time.
     *
     * @param time Observation barycentric date
     * @param triad Local triad -- in radians
     * @return Angle between the \f$\mathbf{e}_\alpha\f$ axis and the scan scanDir
     * @throws GaiaException Thrown if the attitude cannot be obtained for the
     * given time.
     */
    protected double getTheta(GaiaTime time, GVector3d[] triad) throws GaiaException {

        // This uses whatever attitude server is configured, not ogaAttServer, so it also works
        // when no OGA attitude is available.
        Attitude att = this.gcc.getAttitudeDataServer().getAttitude(time);

        GVector3d z = att.getSrsAxes()[2];
        // The angle comes from the components of the attitude's third SRS axis on e_delta and on
        // minus e_alpha.
        return GMath.atan2(triad[1].dot(z), -triad[0].dot(z));
    }


    /**
     * Method to compute the parallax factors and the scan position angle at the time
     * 'time'. These parameters depend only on the source position and the along-scan
     * and across scan -axes of the satellite.
     *
     * @param time Barycenter Coordinate Time
     * @return factors[0] = Along-Scan parallax factor \f$ \varpi _\alpha (t)\f$,
     * factors[1} = Across-Scan parallax factor \f$ \varpi _\delta (t)\f$,
     * factors[2] = scan position angle -- in radians
     * @throws GaiaException If the GSR converter is not configured properly.
     * If the FieldAngleCalculator is not configured properly.
     * If the valid time range has not been set in the FieldAngleCalculator.
     * If the time is out of the AttitudeServer time interval range.
     */
    protected double[] getParallaxFactorsTheta(GaiaTime time) throws GaiaException {

        BarycentricReferenceFrame bcrf = this.gcc.getBarycentricReferenceFrame();
        // The shared frame is stateful. The time must be set before the direction is requested, or
        // the direction is computed for the previous call's time.
        bcrf.setTime(time);
        ExtendedVector dirGsr = bcrf.toProperSourceDirection(this.source, true);

        Attitude att = this.gcc.getAttitudeDataServer().getAttitude(time);
        // The field angle calculator keeps this direction and attitude. The three compute calls
        // below depend on it being set first.
        this.faCalc.setProperDirAndAtt(dirGsr, att.getQuaternion());

        double[] dEtaDs = this.faCalc.computeDetaDs();
        double[] dZetaDs = this.faCalc.computeDzetaDs();

        double[] factors = new double[3];
        // Only the parallax column of each derivative array is used, converted from radians to
        // mas. The scan position angle stays in radians.
        factors[0] = GMath.radToMas(dEtaDs[AstroParam.VARPI_IDX]);
        factors[1] = GMath.radToMas(dZetaDs[AstroParam.VARPI_IDX]);
        factors[2] = this.faCalc.computeScanPositionAngle();

        return factors;
    }
}
