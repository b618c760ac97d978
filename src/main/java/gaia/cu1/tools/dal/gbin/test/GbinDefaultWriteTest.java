/*
 * Writes two chunks of ten DataQualifierImpl objects through the factory's default writer into the
 * temporary file, then reads them back twice: once to check the objects and once to check the
 * file's metadata of chunks, counts and solution ids.
 */
package gaia.cu1.tools.dal.gbin.test;

import gaia.cu1.mdb.cu1.solutionid.dmimpl.DataQualifierImpl;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinMetaData;
import gaia.cu1.tools.dal.gbin.GbinReader;
import gaia.cu1.tools.dm.GaiaRoot;

import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

/**
 * Writes two chunks with the default writer and reads them back through the factory.
 */
public class GbinDefaultWriteTest extends GbinWriteTestAbstract {

    @Test
    public void writeAndRead() throws Exception {
        for (long id : new long[] { 7, 3 }) {
            List<DataQualifierImpl> list = new ArrayList<DataQualifierImpl>();
            for (int i = 0; i < 10; i++) {
                DataQualifierImpl dq = new DataQualifierImpl();
                // Solution ids alternate within a chunk: 7, 8, 7, ... for the first, 3, 4, 3, ...
                // for the second.
                dq.setSolutionId(id + i % 2);
                list.add(dq);
            }
            // The first call (id 7) replaces the file; the second (id 3) appends its chunk.
            GbinFactory.getGbinWriter().writeToFile(testFile, list, id == 3);
        }
        GbinReader<GaiaRoot> reader = GbinFactory.getGbinReader(testFile);
        List<GaiaRoot> read = new ArrayList<GaiaRoot>();
        reader.readAllToList(read);
        reader.close();
        Assert.assertEquals(20, read.size());
        // Index 9 is the tenth object of the first chunk, i = 9 is odd, so 7 + 1 = 8.
        Assert.assertEquals(8, ((DataQualifierImpl) read.get(9)).getSolutionId());

        reader = GbinFactory.getGbinReader(testFile);
        GbinMetaData meta = reader.getGbinMetaData();
        reader.close();
        Assert.assertEquals(2, meta.getChunkList().size());
        Assert.assertEquals(DataQualifierImpl.class.getName(), meta.getChunkList().get(1).className);
        Assert.assertEquals(20, meta.getTotalElementCount());
        // The ids of both chunks, {7, 8} and {3, 4}, come back distinct and in ascending order.
        Assert.assertArrayEquals(new long[] { 3, 4, 7, 8 }, meta.getSolutionIdList());
    }
}
