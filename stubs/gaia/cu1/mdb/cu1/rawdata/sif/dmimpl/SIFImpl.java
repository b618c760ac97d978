// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu1.rawdata.sif.dmimpl;

import gaia.cu1.mdb.cu1.rawdata.sif.dm.SIF;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link SIF}.
 */
public class SIFImpl extends GaiaRootImpl implements SIF {

    private static final long serialVersionUID = 1L;

    private byte[] content;

    private long obmtFirstSample;

    private long obtFirstSample;

    @Override
    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    @Override
    public long getObmtFirstSample() {
        return obmtFirstSample;
    }

    public void setObmtFirstSample(long obmtFirstSample) {
        this.obmtFirstSample = obmtFirstSample;
    }

    @Override
    public long getObtFirstSample() {
        return obtFirstSample;
    }

    public void setObtFirstSample(long obtFirstSample) {
        this.obtFirstSample = obtFirstSample;
    }
}
