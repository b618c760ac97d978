/*
 * Runs the shared GBIN write tests against the version 2 writer and adds two V2-specific checks.
 * The first writes a file, writes it again with a longer list, and reads the metadata back. The
 * second reads a truncated byte stream.
 */
package gaia.cu1.tools.dal.gbin.test;

import gaia.cu1.mdb.cu1.basictypes.dm.BSplineFittedAttitudeData;
import gaia.cu1.mdb.cu1.basictypes.dmimpl.BSplineFittedAttitudeDataImpl;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinMetaData;
import gaia.cu1.tools.dal.gbin.GbinReader;
import gaia.cu1.tools.dal.gbin.GbinReaderV2;
import gaia.cu1.tools.dal.gbin.GbinWriter;
import gaia.cu1.tools.dal.gbin.GbinWriterV2;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class GbinV2WriteTest extends GbinWriteTestAbstract {

	@BeforeClass
	public static void setType() {
		// The property routes every GbinWriter lookup to GbinWriterV2 before any test runs, so the
		// inherited tests exercise the V2 format.
		PropertyLoader.setProperty(GbinWriter.class.getName(), GbinWriterV2.class.getName());
	}

	@Test
	public void checkNoSolutionIds() throws Exception {
		ArrayList<BSplineFittedAttitudeDataImpl> list = new ArrayList<BSplineFittedAttitudeDataImpl>();
		for (int i = 0; i < 100; i++) {
			BSplineFittedAttitudeDataImpl item = new BSplineFittedAttitudeDataImpl();
			// The first batch has 56 objects with 7788990 and 44 with 2211225.
			if (i < 56) {
				item.setSolutionId(7788990L);
			} else {
				item.setSolutionId(2211225L);
			}

			list.add(item);
		}
		GbinWriter writer = new GbinWriterV2();
		writer.writeToFile(testFile, list, false);

		// The list is not cleared, so the second write holds 200 objects: the first batch plus 12
		// with 11001100 and 88 with 7788990.
		for (int i = 0; i < 100; i++) {
			BSplineFittedAttitudeDataImpl item = new BSplineFittedAttitudeDataImpl();
			if (i < 12) {
				item.setSolutionId(11001100L);
			} else {
				item.setSolutionId(7788990L);
			}

			list.add(item);
		}
		/*
		 * The V2 writer does not store the solution ID list, so the
		 * metadata read back is expected to have none.
		 */
		writer.writeToFile(testFile, list, true);

		// The reader comes from the factory, which picks its type from the file itself rather than
		// from the writer property.
		GbinReader<BSplineFittedAttitudeData> reader = GbinFactory.getGbinReader(testFile);
		GbinMetaData meta = reader.getGbinMetaData();
		long[] solutionIdList = meta.getSolutionIdList();
		reader.close();
		Assert.assertNull(solutionIdList);
	}

	/**
	 * A stream that ends before the end of the last entry is read to the end, not endlessly.
	 */
	@Test(timeout = 10000)
	public void readTruncatedStream() throws Exception {
		ArrayList<BSplineFittedAttitudeDataImpl> list = new ArrayList<BSplineFittedAttitudeDataImpl>();
		for (int i = 0; i < 10; i++) {
			list.add(new BSplineFittedAttitudeDataImpl());
		}
		new GbinWriterV2().writeToFile(testFile, list, false);
		byte[] bytes = Files.readAllBytes(testFile.toPath());
		// The flag makes GbinReaderV2 read from the given input stream. It is reset in the finally
		// block so later tests see the default.
		PropertyLoader.setProperty(GbinReaderV2.class.getName() + ".useInputStreamFlag", "true");
		try {
			// Dropping the final 20 bytes cuts into the last entry's data.
			GbinReaderV2 reader = new GbinReaderV2(new ByteArrayInputStream(Arrays.copyOf(bytes, bytes.length - 20)));
			ArrayList<GaiaRoot> read = new ArrayList<GaiaRoot>();
			reader.readAllToList(read);
			reader.close();
			// All 10 entries are still expected to be read from the shortened stream.
			Assert.assertEquals(10, read.size());
		} finally {
			PropertyLoader.setProperty(GbinReaderV2.class.getName() + ".useInputStreamFlag", "false");
		}
	}
}
