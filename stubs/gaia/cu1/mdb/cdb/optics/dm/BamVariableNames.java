// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cdb.optics.dm;

/**
 * The variables of the BAM fringe model.
 */
public enum BamVariableNames {
    ELECTRONS_PEAK_1, ELECTRONS_PEAK_2, WAIST_1, WAIST_2, X_CENTER_SAMPLE_1, X_CENTER_SAMPLE_2, Y_CENTER_SAMPLE_1,
    Y_CENTER_SAMPLE_2, X_WHITE_FRINGE_SAMPLE, ANGLE_WHITE_FRINGE, FRINGE_PERIOD, SKY
}
