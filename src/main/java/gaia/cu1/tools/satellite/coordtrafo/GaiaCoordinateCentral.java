package gaia.cu1.tools.satellite.coordtrafo;

import gaia.cu1.tools.astro.refsystem.BarycentricReferenceFrame;
import gaia.cu1.tools.astro.refsystem.grem.FullGaiaRelativityModel;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.attitude.AttitudeDataServer;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.util.GaiaFactory;

/**
 * Entry to the transformations of events between the reference systems: window (WRS: time, CCD, gate, AC pixel
 * coordinate), scanning (SRS: time, field angles), centre of mass (CoMRS: TCB time, proper direction in ICRS axes)
 * and barycentric (BCRS: TCB time, coordinate direction of the light). It holds the attitude server (of the class
 * named by the property gaia.cu1.tools.satellite.attitude.AttitudeDataServer, made on first use) and the
 * relativity model. One instance, thread-safe.
 */
public final class GaiaCoordinateCentral {

    private static final GaiaCoordinateCentral INSTANCE = new GaiaCoordinateCentral();

    private volatile Config config = new Config();

    private AttitudeDataServer<? extends Attitude> attitudeDataServer;

    private BarycentricReferenceFrame barycentricReferenceFrame;

    /**
     * Settings of the transformations.
     */
    public static class Config {

        private volatile int maxIter = 10;

        private volatile boolean frozenTobs;

        /** @return the most corrections of the time of a CoMRS event made to find its WRS time */
        public int getMaxIter() {
            return maxIter;
        }

        public void setMaxIter(int maxIter) {
            this.maxIter = maxIter;
        }

        /** @return whether a CoMRS event goes to the WRS at its own time, not at its crossing of the gate */
        public boolean isFrozenTobs() {
            return frozenTobs;
        }

        public void setFrozenTobs(boolean frozenTobs) {
            this.frozenTobs = frozenTobs;
        }
    }

    private GaiaCoordinateCentral() {
    }

    public static GaiaCoordinateCentral get() {
        return INSTANCE;
    }

    /**
     * Drops the servers and restores the settings: the next use reads the configuration again.
     */
    public synchronized void clear() {
        attitudeDataServer = null;
        barycentricReferenceFrame = null;
        config = new Config();
    }

    public Config getConfig() {
        return config;
    }

    @SuppressWarnings("unchecked")
    public synchronized AttitudeDataServer<? extends Attitude> getAttitudeDataServer() throws GaiaException {
        if (attitudeDataServer == null) {
            attitudeDataServer = (AttitudeDataServer<? extends Attitude>) GaiaFactory.getInstance(
                AttitudeDataServer.class.getName());
        }
        return attitudeDataServer;
    }

    /** @return the model of the proper directions of sources (the same one to all callers, not thread-safe) */
    public synchronized BarycentricReferenceFrame getBarycentricReferenceFrame() throws GaiaException {
        if (barycentricReferenceFrame == null) {
            barycentricReferenceFrame = new FullGaiaRelativityModel();
        }
        return barycentricReferenceFrame;
    }

    /**
     * @param obmt OBMT [ns] at which the image crossed the fiducial line of the gate
     * @param ccdRow 1 to 7
     * @param ccdStrip 1 (SM1) to 13 (RP)
     * @param gate 0 (none) to 12
     * @param mu AC pixel coordinate
     */
    public WrsEvent getWrsEvent(long obmt, FOV fov, byte ccdRow, byte ccdStrip, byte gate, double mu) {
        return new WrsEvent(obmt, fov, ccdRow, ccdStrip, gate, mu);
    }

    /**
     * @param obmt OBMT [ns]
     * @param eta AL field angle from the centre of the FOV [rad]
     * @param zeta AC field angle [rad]
     */
    public SrsEvent getSrsEvent(long obmt, FOV fov, double eta, double zeta) {
        return new SrsEvent(obmt, fov, eta, zeta);
    }
}
