/*
 * Runs the GBIN command-line programs through their main methods, and the GBIN store data
 * provider, on files written before each test and removed after it. writeFiles writes a mixed file
 * of three sources and two data qualifiers, and a folder of two source files holding ids 1001 to
 * 1003 and 1004 to 1005. interogatorLines captures what GbinInterogator prints. CountingProcessor
 * is handed to GbinFileProcessor by class name and keeps its counts in static fields, which live
 * on from one test to the next.
 */
package gaia.cu1.tools.util.test;

import gaia.cu1.mdb.cu1.solutionid.dm.DataQualifier;
import gaia.cu1.mdb.cu1.solutionid.dmimpl.DataQualifierImpl;
import gaia.cu1.mdb.cu3.agis.dm.Source;
import gaia.cu1.mdb.cu3.agis.dmimpl.SourceImpl;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinFilePerTypeSeparator;
import gaia.cu1.tools.dal.gbin.GbinReader;
import gaia.cu1.tools.dal.table.test.AttributeTestClass;
import gaia.cu1.tools.data.GBinStoreDataProvider;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.util.FileUtils;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.GaiaRootProcessor;
import gaia.cu1.tools.util.GbinFileProcessor;
import gaia.cu1.tools.util.GbinInterogator;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * The GBIN programs, run through their main, and the GBIN data provider, on files the test writes: a mixed file
 * (three sources, two data qualifiers) and a folder of two source files; and on the example packet file.
 */
public class GbinProgramsTest extends GaiaJunit4TestCase {

    /**
     * Every file the tests write lies under this folder, so removeFiles deletes them all at once.
     */
    private final File dir = new File("target/gbinprograms");

    private final File mixed = new File(dir, "mixed.gbin");

    private final File sources = new File(dir, "sources");

    /** Plug-in of the processor program: counts the objects, and prints the count when the end is called */
    public static class CountingProcessor implements GaiaRootProcessor {

        /**
         * Static because the program is given only the class name, so the test can read the count
         * only through the class; it is not reset by the class itself, and
         * testFileProcessorTakesEachFileOnceByEnding zeroes it before and after its run.
         */
        static final AtomicInteger objects = new AtomicInteger();

        /**
         * Stays -1 until allGbinFilesProcessed runs, so an assertion on it fails if the end is
         * never called; volatile makes a write from any thread visible to the test thread.
         */
        static volatile int atEnd = -1;

        @Override
        public void process(GaiaRoot object) {
            objects.incrementAndGet();
        }

        @Override
        public void allGbinFilesProcessed() {
            // Copies the count at the moment of the end call, so an object processed after the end
            // would not show in atEnd.
            atEnd = objects.get();
            System.out.println("Processed " + atEnd + " objects");
        }
    }

    @Before
    public void writeFiles() throws Exception {
        // each program declares its options on the parser of the process: start each with a new one
        GaiaFactory.clearAll();
        sources.mkdirs();
        // Sources 1001 to 1003 first, then two data qualifiers with solution id 77, so the mixed
        // file holds five objects of two types.
        List<GaiaRoot> list = sources(1, 3);
        for (int i = 0; i < 2; i++) {
            DataQualifierImpl q = new DataQualifierImpl();
            q.setSolutionId(77);
            list.add(q);
        }
        GbinFactory.getGbinWriter().writeToFile(mixed, list, false);
        // The two folder files together hold five sources: three here and two (1004, 1005) in the
        // next file.
        GbinFactory.getGbinWriter().writeToFile(new File(sources, "Source_0001_0001.gbin"), sources(1, 3), false);
        GbinFactory.getGbinWriter().writeToFile(new File(sources, "Source_0002_0001.gbin"), sources(4, 5), false);
    }

    private static List<GaiaRoot> sources(int first, int last) {
        List<GaiaRoot> list = new ArrayList<GaiaRoot>();
        for (int i = first; i <= last; i++) {
            SourceImpl s = new SourceImpl();
            // For i = 3 this gives id 1003 and alpha 1.5, the values the interogator tests look
            // for in the last row.
            s.setSourceId(1000 + i);
            s.setAlpha(0.5 * i);
            list.add(s);
        }
        return list;
    }

    @After
    public void removeFiles() {
        FileUtils.deleteFile(dir);
    }

    /**
     * @return the lines that GbinInterogator prints for the arguments
     */
    private static String[] interogatorLines(String... args) throws Throwable {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush is on, so each println reaches the byte buffer at once.
        System.setOut(new PrintStream(printed, true));
        try {
            GbinInterogator.main(args);
        } finally {
            // Restored in finally so a failing main does not leave System.out redirected for later
            // tests.
            System.setOut(out);
        }
        // trim drops the final newline, so the last line does not give an empty element.
        return printed.toString().trim().split("\n");
    }

    @Test
    public void testInterogatorPrintsHeaderAndRows() throws Throwable {
        String[] lines = interogatorLines("-m", "-d", "-q", new File(sources, "Source_0001_0001.gbin").getPath());
        // One header line and one row for each of the three sources.
        Assert.assertEquals(4, lines.length);
        Assert.assertTrue(lines[0], lines[0].contains("SourceId:long") && lines[0].contains("Alpha:double"));
        Assert.assertTrue(lines[3], lines[3].contains("1003") && lines[3].contains("1.5"));
        // a column of arrays under an array (Data[].Content): the header and the three packet groups' rows
        GaiaFactory.clearAll();
        // The packet file gives the header and one row for each of its three packet groups.
        Assert.assertEquals(4, interogatorLines("-m", "-d", "-q", "data/example/packets.gbin").length);
    }

    @Test
    public void testInterogatorPrintsHeaderOfSelectedColumns() throws Throwable {
        String[] lines = interogatorLines("-m", "-d", "-q", "-c", "SourceId,Alpha",
                new File(sources, "Source_0001_0001.gbin").getPath());
        // With -c only the named columns are printed, joined by a tab.
        Assert.assertEquals("SourceId:long\tAlpha:double", lines[0].trim());
        // lines[3] is the third source row: id 1003 and alpha 0.5 × 3 = 1.5.
        Assert.assertEquals("1003\t1.5", lines[3].trim());
    }

    @Test
    public void testFileProcessorFeedsEveryObjectOfTheFolder() throws Throwable {
        GbinFileProcessor.main(new String[] { "-l", sources.getPath(), "-c", Source.class.getName(), "-p",
                CountingProcessor.class.getName(), "-n", "2" });
        // 3 + 2 sources from the two files of the folder, and the end call sees the same total.
        Assert.assertEquals(5, CountingProcessor.objects.get());
        Assert.assertEquals(5, CountingProcessor.atEnd);
    }

    @Test
    public void testFileProcessorTakesEachFileOnceByEnding() throws Throwable {
        CountingProcessor.objects.set(0);
        try {
            // Although two types are listed (separated by a space), the folder holds only sources
            // and the count must stay at five, so no source is fed twice.
            GbinFileProcessor.main(new String[] { "-l", sources.getPath(), "-c",
                    Source.class.getName() + " " + DataQualifier.class.getName(), "-o", "true", "-p",
                    CountingProcessor.class.getName(), "-n", "2" });
            Assert.assertEquals(5, CountingProcessor.atEnd);
        } finally {
            CountingProcessor.objects.set(0);
        }
    }

    @Test
    public void testSeparatorWritesOneFilePerType() throws Exception {
        File out = new File(dir, "out");
        GbinFilePerTypeSeparator.main(new String[] { "-i", mixed.getPath(), "-o", out.getPath() });
        // The three sources are expected in a file whose folder follows the package of the type
        // and whose name follows the type.
        Assert.assertEquals(3, count(new File(out, "mdb/cu3/agis/Source_0001_0001.gbin")));
        // The two data qualifiers land in a separate file under their own package path.
        Assert.assertEquals(2, count(new File(out, "mdb/cu1/solutionid/DataQualifier_0001_0001.gbin")));
        // the files of a type are found by their content
        Assert.assertEquals(2, new GBinStoreDataProvider(out.getPath()).loadData(DataQualifier.class).size());
    }

    private static int count(File file) throws Exception {
        GbinReader<GaiaRoot> reader = GbinFactory.getGbinReader(file);
        Collection<GaiaRoot> all = new ArrayList<GaiaRoot>();
        reader.readAllToList(all);
        // The reader is closed only after all objects are read into the list.
        reader.close();
        return all.size();
    }

    @Test
    public void testGbinStoreDataProviderLoadsAType() throws Exception {
        // These properties make GaiaFactory return a GBinStoreDataProvider that reads the sources
        // folder.
        PropertyLoader.setProperty("gaia.cu1.tools.data.GenericDataProvider", "gaia.cu1.tools.data.GBinStoreDataProvider");
        PropertyLoader.setProperty("gaia.cu1.tools.data.GBinStoreDataProvider.storeLocation", sources.getPath());
        Collection<Source> loaded = GaiaFactory.getGenericDataProvider().loadData(Source.class);
        // Five sources from both files; the attribute file written below does not exist yet at
        // this point.
        Assert.assertEquals(5, loaded.size());
        // a type with table attributes: its file starts with their section
        AttributeTestClass.configure();
        List<GaiaRoot> list = new ArrayList<GaiaRoot>();
        for (int i = 0; i < 2; i++) {
            AttributeTestClass.TestGrAttrImpl o = new AttributeTestClass.TestGrAttrImpl();
            o.setTestAttribute(7);
            list.add(o);
        }
        // Written into the same store folder as the source files.
        GbinFactory.getGbinWriter().writeToFile(new File(sources, "attributes.gbin"), list, false);
        // Only the two objects of this type are expected, although the folder also holds the
        // source files.
        Assert.assertEquals(2, GaiaFactory.getGenericDataProvider().loadData(AttributeTestClass.TestGrAttr.class).size());
    }
}
