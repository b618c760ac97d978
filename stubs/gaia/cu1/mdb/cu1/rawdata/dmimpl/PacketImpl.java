// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu1.rawdata.dmimpl;

import gaia.cu1.mdb.cu1.rawdata.dm.Packet;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link Packet}.
 */
public class PacketImpl extends GaiaRootImpl implements Packet {

    private static final long serialVersionUID = 1L;

    private byte[] content;

    @Override
    public byte[] getContent() {
        return content;
    }

    @Override
    public void setContent(byte[] content) {
        this.content = content;
    }
}
