// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cdb.optics.dm;

import gaia.cu1.tools.dm.GaiaRoot;

import java.util.Map;

/**
 * The status of the basic-angle monitor of one telescope over a time range: its fringe fit and detector settings.
 */
public interface BamStatus extends GaiaRoot {

    /** @return the telescope: 0 for FOV1, 1 for FOV2 */
    int getTelescope();

    /** @return the start of the validity [OBMT, ns] */
    long getTimeStart();

    /** @return the end of the validity, included [OBMT, ns] */
    long getTimeEnd();

    void setTimeEnd(long timeEnd);

    /** @return the fitted variables of the fringes */
    Map<BamVariableNames, BamVariable> getVariableMap();

    double[] getBackground();

    double getBackgroundDetection();

    double getBaseline();

    double[][] getBias();

    double getBiasDetection();

    double getCosmicsDetection();

    long getCosmicsRejectionFlag();

    double getFocalLength();

    double getGain();

    long getInOrbit();

    long getIsNominal();

    long getIsSimulation();

    double[][] getPrnu();

    double getQuantumEfficiency();

    double getReadNoise();

    double getTimeBam();

    long getWindowBinningAl();

    long getWindowBinningAc();

    long getXSamples();

    long getYSamples();
}
