// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cdb.optics.dmimpl;

import gaia.cu1.mdb.cdb.optics.dm.BamStatus;
import gaia.cu1.mdb.cdb.optics.dm.BamVariable;
import gaia.cu1.mdb.cdb.optics.dm.BamVariableNames;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

import java.util.Map;

/**
 * Implementation of {@link BamStatus}.
 */
public class BamStatusImpl extends GaiaRootImpl implements BamStatus {

    private static final long serialVersionUID = 1L;

    private int telescope;

    private long timeStart;

    private long timeEnd;

    private Map<BamVariableNames, BamVariable> variableMap;

    private double[] background;

    private double backgroundDetection;

    private double baseline;

    private double[][] bias;

    private double biasDetection;

    private double cosmicsDetection;

    private long cosmicsRejectionFlag;

    private double focalLength;

    private double gain;

    private long inOrbit;

    private long isNominal;

    private long isSimulation;

    private double[][] prnu;

    private double quantumEfficiency;

    private double readNoise;

    private double timeBam;

    private long windowBinningAl;

    private long windowBinningAc;

    private long xSamples;

    private long ySamples;

    @Override
    public int getTelescope() {
        return telescope;
    }

    public void setTelescope(int telescope) {
        this.telescope = telescope;
    }

    @Override
    public long getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(long timeStart) {
        this.timeStart = timeStart;
    }

    @Override
    public long getTimeEnd() {
        return timeEnd;
    }

    @Override
    public void setTimeEnd(long timeEnd) {
        this.timeEnd = timeEnd;
    }

    @Override
    public Map<BamVariableNames, BamVariable> getVariableMap() {
        return variableMap;
    }

    public void setVariableMap(Map<BamVariableNames, BamVariable> variableMap) {
        this.variableMap = variableMap;
    }

    @Override
    public double[] getBackground() {
        return background;
    }

    public void setBackground(double[] background) {
        this.background = background;
    }

    @Override
    public double getBackgroundDetection() {
        return backgroundDetection;
    }

    public void setBackgroundDetection(double backgroundDetection) {
        this.backgroundDetection = backgroundDetection;
    }

    @Override
    public double getBaseline() {
        return baseline;
    }

    public void setBaseline(double baseline) {
        this.baseline = baseline;
    }

    @Override
    public double[][] getBias() {
        return bias;
    }

    public void setBias(double[][] bias) {
        this.bias = bias;
    }

    @Override
    public double getBiasDetection() {
        return biasDetection;
    }

    public void setBiasDetection(double biasDetection) {
        this.biasDetection = biasDetection;
    }

    @Override
    public double getCosmicsDetection() {
        return cosmicsDetection;
    }

    public void setCosmicsDetection(double cosmicsDetection) {
        this.cosmicsDetection = cosmicsDetection;
    }

    @Override
    public long getCosmicsRejectionFlag() {
        return cosmicsRejectionFlag;
    }

    public void setCosmicsRejectionFlag(long cosmicsRejectionFlag) {
        this.cosmicsRejectionFlag = cosmicsRejectionFlag;
    }

    @Override
    public double getFocalLength() {
        return focalLength;
    }

    public void setFocalLength(double focalLength) {
        this.focalLength = focalLength;
    }

    @Override
    public double getGain() {
        return gain;
    }

    public void setGain(double gain) {
        this.gain = gain;
    }

    @Override
    public long getInOrbit() {
        return inOrbit;
    }

    public void setInOrbit(long inOrbit) {
        this.inOrbit = inOrbit;
    }

    @Override
    public long getIsNominal() {
        return isNominal;
    }

    public void setIsNominal(long isNominal) {
        this.isNominal = isNominal;
    }

    @Override
    public long getIsSimulation() {
        return isSimulation;
    }

    public void setIsSimulation(long isSimulation) {
        this.isSimulation = isSimulation;
    }

    @Override
    public double[][] getPrnu() {
        return prnu;
    }

    public void setPrnu(double[][] prnu) {
        this.prnu = prnu;
    }

    @Override
    public double getQuantumEfficiency() {
        return quantumEfficiency;
    }

    public void setQuantumEfficiency(double quantumEfficiency) {
        this.quantumEfficiency = quantumEfficiency;
    }

    @Override
    public double getReadNoise() {
        return readNoise;
    }

    public void setReadNoise(double readNoise) {
        this.readNoise = readNoise;
    }

    @Override
    public double getTimeBam() {
        return timeBam;
    }

    public void setTimeBam(double timeBam) {
        this.timeBam = timeBam;
    }

    @Override
    public long getWindowBinningAl() {
        return windowBinningAl;
    }

    public void setWindowBinningAl(long windowBinningAl) {
        this.windowBinningAl = windowBinningAl;
    }

    @Override
    public long getWindowBinningAc() {
        return windowBinningAc;
    }

    public void setWindowBinningAc(long windowBinningAc) {
        this.windowBinningAc = windowBinningAc;
    }

    @Override
    public long getXSamples() {
        return xSamples;
    }

    public void setXSamples(long xSamples) {
        this.xSamples = xSamples;
    }

    @Override
    public long getYSamples() {
        return ySamples;
    }

    public void setYSamples(long ySamples) {
        this.ySamples = ySamples;
    }
}
