// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu1.deliveryform.dm;

/**
 * The kind of a transfer of data between the DPCs: the daily one, or the one of a data reduction cycle.
 */
public enum TransferKind {
    Daily, DRC
}
