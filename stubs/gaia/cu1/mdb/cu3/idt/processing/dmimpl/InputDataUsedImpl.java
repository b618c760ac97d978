// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu3.idt.processing.dmimpl;

import gaia.cu1.mdb.cu3.idt.processing.dm.InputDataUsed;

/**
 * Implementation of {@link InputDataUsed}.
 */
public class InputDataUsedImpl extends gaia.cu1.mdb.cu1.solutionid.dmimpl.InputDataUsedImpl implements InputDataUsed {

    private static final long serialVersionUID = 1L;
}
