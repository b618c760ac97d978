// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu1.rawdata.dmimpl;

import gaia.cu1.mdb.cu1.rawdata.dm.Packet;
import gaia.cu1.mdb.cu1.rawdata.dm.PacketGroup;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link PacketGroup}.
 */
public class PacketGroupImpl extends GaiaRootImpl implements PacketGroup {

    private static final long serialVersionUID = 1L;

    private Packet[] data;

    @Override
    public Packet[] getData() {
        return data;
    }

    public void setData(Packet[] data) {
        this.data = data;
    }
}
