/*
 * Builds one DataQualifier from command-line options and writes it as the only object of a gbin
 * file. main parses the status, DPC, comment and solution id list. The string form of generate
 * expands each class pattern through JarUtils.findClasses, then the list form creates one DataSet
 * per class and solution id. The qualifier then gets a new solution id of its own from the
 * solution id factory.
 */
package gaia.cu1.tools.util.solutionid.qualify;

import gaia.cu1.mdb.cu1.solutionid.dm.DataQualifier;
import gaia.cu1.mdb.cu1.solutionid.dm.DataSet;
import gaia.cu1.mdb.cu1.solutionid.dm.DataStatus;
import gaia.cu1.mdb.cu1.solutionid.dm.Dpc;
import gaia.cu1.mdb.cu1.solutionid.dmimpl.DataQualifierImpl;
import gaia.cu1.mdb.cu1.solutionid.dmimpl.DataSetImpl;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinWriter;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.exceptions.GaiaFailure;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.ArgumentParser;
import gaia.cu1.tools.util.ArgumentParserImpl;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.JarUtils;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenerateDataQualifier {

    private static Logger logger = LoggerFactory.getLogger(GenerateDataQualifier.class);

    /**
     * Generates a DataQualifier from the command line options and writes it to a gbin file.
     * 
     * @param args
     * @throws Exception
     */
    public static void main(String[] args) throws Exception {
        PropertyLoader.load();
        try {
            PropertyLoader.load("run.properties");
        } catch (GaiaFailure e) {
            logger.info("No run.properties found");
        }
        ArgumentParserImpl parser = new ArgumentParserImpl();
        addOptions(parser);
        parser.parse(args);
        if (parser.getBoolean("help")) {
            logger.info(parser.getHelpString(GenerateDataQualifier.class));
            System.exit(0);
        }
        // valueOf throws IllegalArgumentException for a name that is not an enum constant, such as
        // "retracted" in lower case, so the run ends before anything is written.
        DataStatus status = DataStatus.valueOf(parser.getString("status"));
        Dpc dpc = Dpc.valueOf(parser.getString("dpc"));
        String comment = parser.getString("comment");
        GenerateDataQualifier qualifier = new GenerateDataQualifier();
        String sols = parser.getString("solutionIds");
        long[] solutionIds;
        // If the list holds any comma it is split only on commas, so "12,13" gives [12, 13];
        // otherwise it is split on single spaces, so "12 13" gives the same. Long.parseLong does
        // not trim, so "12, 13" fails with NumberFormatException on " 13".
        if (sols.contains(",")) {
            String[] sn = sols.split(",");
            solutionIds = new long[sn.length];
            for (int i = 0; i < sn.length; i++) {
                solutionIds[i] = Long.parseLong(sn[i]);
            }
        } else {
            String[] sn = sols.split(" ");
            solutionIds = new long[sn.length];
            for (int i = 0; i < sn.length; i++) {
                solutionIds[i] = Long.parseLong(sn[i]);
            }
        }
        DataQualifier dq = qualifier.generate(parser.getString("dmClasses"), solutionIds, status, dpc, comment);
        // The qualifier's own solution id is set after generate and is separate from the solution
        // ids of the data it qualifies.
        dq.setSolutionId(GaiaFactory.getSolutionIdFactory().getNextSolutionId());
        String outFile = parser.getString("dataQualifierFile");
        GbinWriter writer = GbinFactory.getGbinWriter();
        ArrayList<GaiaRoot> list = new ArrayList<GaiaRoot>();
        list.add(dq);
        // The file holds exactly this one object.
        writer.writeToFile(new File(outFile), list, false);
    }

    /**
     * Uses the same separator rule as the solution ids. Each trimmed piece goes to
     * JarUtils.findClasses and all its matches are added, so one pattern such as
     * gaia.cu1.mdb.cu3.idt.* can add several classes. Any lookup failure is wrapped in
     * GaiaException.
     */
    public DataQualifier generate(String dmClasses, long[] solutionIds, DataStatus status, Dpc dpc, String comment) throws GaiaException {
        ArrayList<Class> dmTypes = new ArrayList<Class>();
        String sep;
        if (dmClasses.contains(",")) {
            sep = ",";
        } else {
            sep = " ";
        }
        for (String s : dmClasses.split(sep)) {
            try {
                for (Class c : JarUtils.findClasses(s.trim())) {
                    dmTypes.add(c);
                }
            } catch (ClassNotFoundException | GaiaException | IOException e) {
                throw new GaiaException(e);
            }
        }
        return generate(dmTypes, solutionIds, status, dpc, comment);
    }

    /**
     * Builds the cross product of classes and solution ids. For example, 2 classes and 3 ids give
     * 6 DataSets, grouped class by class. If either array is empty, the qualified-data list stays
     * empty.
     */
    public DataQualifier generate(ArrayList<Class> dmClasses, long[] solutionIds, DataStatus status, Dpc dpc, String comment) {
        DataQualifier qualifier = new DataQualifierImpl();
        qualifier.setStatus(status);
        qualifier.setQualifiedData(new ArrayList<DataSet>());
        qualifier.setQualifierDpc(dpc);
        // The generation time is stored as elapsed nanoseconds of the current Earth time, while
        // the executors record the applied time as an ISO date.
        qualifier.setGenerationTime(TimeFactory.newEarthTime("now").getElapsedNanoSecs());
        qualifier.setComment(comment);
        for (Class dm : dmClasses) {
            for (long sid : solutionIds) {
                DataSet ds = new DataSetImpl();
                ds.setMdbDataType(dm);
                ds.setSolutionId(sid);
                qualifier.getQualifiedData().add(ds);
            }
        }
        return qualifier;
    }

    private static void addOptions(ArgumentParserImpl parser) throws GaiaException {
        parser.addSwitch("help", 'h', "help", "Print this message.");
        parser.addFlaggedOption("dataQualifierFile", ArgumentParser.ArgumentType.STRING, "DataQualifier_0001.gbin", true, 'd', "dataQualifierFile",
                "Gbin file containing one or more DataQualifier objects to be applied");
        parser.addFlaggedOption("dmClasses", ArgumentParser.ArgumentType.STRING, "", true, 'a', "dmClasses",
                "DM interfaces to be retracted, can be a comma separated list or a regexp like gaia.cu1.mdb.cu3.idt.*");
        parser.addFlaggedOption("solutionIds", ArgumentParser.ArgumentType.STRING, "", true, 'i', "solutionIds", "SolutionIds being retracted as an array");
        // The value must exactly match a DataStatus constant name; the executors delete data only
        // for RETRACTED and SUPERSEEDED.
        parser.addFlaggedOption("status", ArgumentParser.ArgumentType.STRING, "RETRACTED", true, 's', "status", "The status one of: RETRACTED:SUPERSEEDED");
        parser.addFlaggedOption("dpc", ArgumentParser.ArgumentType.STRING, "DPCE", true, 'p', "dpc", "The DPC one of: DPCB:DPCC:DPCE:DPCG:DPCI:DPCT");
        parser.addFlaggedOption("comment", ArgumentParser.ArgumentType.STRING, "RETRACTED", true, 'c', "comment", "Comment on the retraction");
    }

}
