// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu3.idt.interm.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * The astrometric measurements of one transit.
 */
public interface AstroElementary extends GaiaRoot {

    long getTransitId();

    /**
     * @return the OBMT [ns] at which the centroid of the SM and AF1-AF9 windows crossed the fiducial line of its gate
     *         (0: no centroid)
     */
    long[] getObservingTime();

    void setObservingTime(long[] observingTime);

    /** @return the gate flags of the SM and AF1-AF9 windows (gate number in the low 4 bits) */
    byte[] getGates();

    void setGates(byte[] gates);

    /** @return the AL error of the centroids [pixels] */
    float[] getAlCentroidError();

    void setAlCentroidError(float[] alCentroidError);

    /** @return the goodness of fit of the centroids (reduced chi-square) */
    float[] getGof();

    void setGof(float[] gof);

    /** @return the degrees of freedom of the centroid fits */
    short[] getDof();

    void setDof(short[] dof);

    /** @return the AC pixel coordinate of the centroids (one value for 1D windows) */
    double[] getMu();

    void setMu(double[] mu);

    /** @return the AC error of the centroids [pixels] */
    float[] getMuError();

    void setMuError(float[] muError);
}
