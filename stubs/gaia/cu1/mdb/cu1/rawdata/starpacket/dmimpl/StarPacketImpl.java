// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu1.rawdata.starpacket.dmimpl;

import gaia.cu1.mdb.cu1.rawdata.starpacket.dm.StarPacket;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link StarPacket}.
 */
public class StarPacketImpl extends GaiaRootImpl implements StarPacket {

    private static final long serialVersionUID = 1L;

    private byte[] content;

    private long refAcqTimeObmt;

    @Override
    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    @Override
    public long getRefAcqTimeObmt() {
        return refAcqTimeObmt;
    }

    public void setRefAcqTimeObmt(long refAcqTimeObmt) {
        this.refAcqTimeObmt = refAcqTimeObmt;
    }
}
