/*
 * Loads the properties, then reads every PacketGroup from the gbin file named by the first
 * argument into a TimeLineAccumulatorServer. The accumulated data is written only after the whole
 * file has been read.
 */
package gaia.cu1.tools.data.timeline.test;

import gaia.cu1.mdb.cu1.rawdata.dm.PacketGroup;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinReader;
import gaia.cu1.tools.data.timeline.TimeLineAccumulatorServer;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;

public class TestPacket {
    /**
     * @param args PacketGroup file to read
     * @throws GaiaException During the reading
     */
    public static void main(String[] args) throws GaiaException {
        PropertyLoader.load();
        GbinReader<PacketGroup> gr = GbinFactory.getGbinReader(new File(args[0]));
        TimeLineAccumulatorServer ts = new TimeLineAccumulatorServer();

        try {
            while (gr.hasNext()) {
                PacketGroup pg = gr.next();
                ts.add(pg);
            }
        } finally {
            // Closing in finally releases the reader even if add throws; writeData is then
            // skipped.
            gr.close();
        }

        ts.writeData();

    }
}
