/*
 * Integration tests of data retraction against in-memory Derby. testQualify1 builds a RETRACTED
 * DataQualifier in code that lists (type, solution id) pairs. It stores AstroElementary and Match
 * rows under three solution ids, then applies the qualifier with
 * JdbcDataQualifierExecutor.updateData. It checks that only the listed ids lose their rows and
 * that each application is logged as an AppliedDataQualifiers record. testQualifyProgram runs the
 * same flow through the command-line entry points: GenerateDataQualifier writes the qualifier to a
 * gbin file, and JdbcDataQualifierExecutor.main reads that file.
 */
package gaia.cu1.tools.util.solutionid.test;

import gaia.cu1.mdb.cu1.solutionid.dm.DataQualifier;
import gaia.cu1.mdb.cu1.solutionid.dm.DataSet;
import gaia.cu1.mdb.cu1.solutionid.dm.DataStatus;
import gaia.cu1.mdb.cu1.solutionid.dm.Dpc;
import gaia.cu1.mdb.cu1.solutionid.dmimpl.DataQualifierImpl;
import gaia.cu1.mdb.cu1.solutionid.dmimpl.DataSetImpl;
import gaia.cu1.mdb.cu1.solutionid.log.dm.AppliedDataQualifiers;
import gaia.cu1.mdb.cu3.idt.interm.dm.AstroElementary;
import gaia.cu1.mdb.cu3.idt.xm.dm.Match;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.time.EarthTime;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;
import gaia.cu1.tools.util.solutionid.SolutionIdFactory;
import gaia.cu1.tools.util.solutionid.qualify.GenerateDataQualifier;
import gaia.cu1.tools.util.solutionid.qualify.JdbcDataQualifierExecutor;

import java.io.File;
import java.util.ArrayList;

import org.junit.Assert;
import org.junit.Test;

public class JdbcDataQualifierTest extends InfraSetup {

    @Test
    public void testQualify1() throws Exception {

	// Must come before any GaiaFactory call, so the factories read the "qtest1" settings.
	setDb(DBNAME + "1");

	SolutionIdFactory sf = GaiaFactory.getSolutionIdFactory();

	long solutionId = sf.getNextSolutionId();
	// On a fresh database the first id handed out is expected to equal the minimum id.
	Assert.assertEquals(solutionId, GaiaFactory.getSolutionIdUtil()
		.getMinId());

	DataQualifier dataQualifier = new DataQualifierImpl();
	dataQualifier.setStatus(DataStatus.RETRACTED);
	EarthTime time = TimeFactory.newEarthTime("now");
	dataQualifier.setGenerationTime(time.getElapsedNanoSecs());
	// The qualifier's own solution id is the same nanosecond value as its generation time; the
	// applied records are later compared against it.
	dataQualifier.setSolutionId(time.getElapsedNanoSecs());
	dataQualifier.setQualifierDpc(Dpc.DPCE);

	// fill in data to qualify

	dataQualifier.setQualifiedData(new ArrayList<DataSet>());
	// Each entry is reached twice by get(idx) and get(idx++), so both setters hit the same new
	// element before idx advances. After four blocks the list holds indexes 0 to 3.
	int idx = 0;
	dataQualifier.getQualifiedData().add(new DataSetImpl());
	dataQualifier.getQualifiedData().get(idx)
		.setMdbDataType(AstroElementary.class);
	dataQualifier.getQualifiedData().get(idx++)
		.setSolutionId(324454353546546346L);
	dataQualifier.getQualifiedData().add(new DataSetImpl());
	dataQualifier.getQualifiedData().get(idx)
		.setMdbDataType(AstroElementary.class);
	dataQualifier.getQualifiedData().get(idx++)
		.setSolutionId(1234567890L);
	dataQualifier.getQualifiedData().add(new DataSetImpl());
	dataQualifier.getQualifiedData().get(idx).setMdbDataType(Match.class);
	dataQualifier.getQualifiedData().get(idx++)
		.setSolutionId(324454353546546346L);
	dataQualifier.getQualifiedData().add(new DataSetImpl());
	dataQualifier.getQualifiedData().get(idx).setMdbDataType(Match.class);
	dataQualifier.getQualifiedData().get(idx++)
		.setSolutionId(1234567890L);

	// fill in some data

	JdbcStore st = GaiaFactory.getJdbcStore();

	// TODO use solutionIds and db pools!
	fillInSomeData(st, new Class[] {
		gaia.cu1.mdb.cu3.idt.interm.dm.AstroElementary.class,
		gaia.cu1.mdb.cu3.idt.xm.dm.Match.class }, 324454353546546346L,
		100);
	// This id gets 1000 rows per class, so its counts differ from those of the other ids.
	fillInSomeData(st, new Class[] {
		gaia.cu1.mdb.cu3.idt.interm.dm.AstroElementary.class,
		gaia.cu1.mdb.cu3.idt.xm.dm.Match.class }, 1234567890L, 1000);
	// Solution id 1 is never listed in the qualifier and serves as the control group: its 100 rows
	// per class must survive.
	fillInSomeData(st, new Class[] {
		gaia.cu1.mdb.cu3.idt.interm.dm.AstroElementary.class,
		gaia.cu1.mdb.cu3.idt.xm.dm.Match.class }, 1L, 100);

	// The three placeholders are the solution id and the transitId bounds. The counts below pass
	// Long.MIN_VALUE and Long.MAX_VALUE as bounds, so every transitId is counted.
	st.setWhereRangeProperty(
		gaia.cu1.mdb.cu3.idt.interm.dm.AstroElementary.class,
		"solutionId = ? and transitId between ? and ?");

	st.setWhereRangeProperty(gaia.cu1.mdb.cu3.idt.xm.dm.Match.class,
		"solutionId = ? and transitId between ? and ?");

	// Baseline counts, taken before any retraction, confirm the fill.
	Assert.assertEquals(
		st.getCount(324454353546546346L,
			AstroElementary.class,
			Long.MIN_VALUE, Long.MAX_VALUE), 100);

	Assert.assertEquals(
		st.getCount(324454353546546346L, Match.class,
			Long.MIN_VALUE, Long.MAX_VALUE), 100);

	Assert.assertEquals(
		st.getCount(1234567890L,
			AstroElementary.class, Long.MIN_VALUE, Long.MAX_VALUE),
		1000);

	Assert.assertEquals(
		st.getCount(1234567890L, Match.class, Long.MIN_VALUE, Long.MAX_VALUE),
		1000);

	Assert.assertEquals(
		st.getCount(1L, AstroElementary.class,
			Long.MIN_VALUE, Long.MAX_VALUE), 100);
	Assert.assertEquals(
		st.getCount(1L, Match.class, Long.MIN_VALUE, Long.MAX_VALUE),
		100);

	// Applies all four (type, id) pairs of the qualifier to the store.
	new JdbcDataQualifierExecutor().updateData(st, dataQualifier, true);

	// Both listed ids now count 0 for both types.
	Assert.assertEquals(
		st.getCount(324454353546546346L,
			AstroElementary.class,
			Long.MIN_VALUE, Long.MAX_VALUE), 0);
	Assert.assertEquals(
		st.getCount(324454353546546346L, Match.class,
			Long.MIN_VALUE, Long.MAX_VALUE), 0);
	Assert.assertEquals(
		st.getCount(1234567890L,
			AstroElementary.class, Long.MIN_VALUE, Long.MAX_VALUE), 0);
	Assert.assertEquals(
		st.getCount(1234567890L, Match.class, Long.MIN_VALUE, Long.MAX_VALUE),
		0);
	// The unlisted id 1 keeps all 100 rows per type.
	Assert.assertEquals(
		st.getCount(1L, AstroElementary.class,
			Long.MIN_VALUE, Long.MAX_VALUE), 100);
	Assert.assertEquals(
		st.getCount(1L, Match.class, Long.MIN_VALUE, Long.MAX_VALUE),
		100);

	// Retract again

	time = TimeFactory.newEarthTime("now");
	// The same qualifier object is reused with a new generation time. Its solution id is not
	// reset, so both applied records carry the same id.
	dataQualifier.setGenerationTime(time.getElapsedNanoSecs());
	dataQualifier.setQualifierDpc(Dpc.DPCE);

	// fill in data to qualify
	dataQualifier.setQualifiedData(new ArrayList<DataSet>());
	// Only AstroElementary pairs are listed this time, and their rows are already gone. The
	// application is still logged, as the count of 2 below shows.
	idx = 0;
	dataQualifier.getQualifiedData().add(new DataSetImpl());
	dataQualifier.getQualifiedData().get(idx)
		.setMdbDataType(AstroElementary.class);
	dataQualifier.getQualifiedData().get(idx++)
		.setSolutionId(324454353546546346L);
	dataQualifier.getQualifiedData().add(new DataSetImpl());
	dataQualifier.getQualifiedData().get(idx)
		.setMdbDataType(AstroElementary.class);
	dataQualifier.getQualifiedData().get(idx++)
		.setSolutionId(1234567890L);

	// Second application. Afterwards only the control rows of id 1 are checked.
	new JdbcDataQualifierExecutor().updateData(st, dataQualifier, true);

	Assert.assertEquals(
		st.getCount(1L, AstroElementary.class,
			Long.MIN_VALUE, Long.MAX_VALUE), 100);
	Assert.assertEquals(
		st.getCount(1L, Match.class, Long.MIN_VALUE, Long.MAX_VALUE),
		100);

	ObjectFactory<AppliedDataQualifiers> appliedFact = new ObjectFactory<AppliedDataQualifiers>(
		AppliedDataQualifiers.class);
	// Reads every AppliedDataQualifiers record in the store.
	AppliedDataQualifiers[] appliedQual = appliedFact.lookup(st);

	// One record for each of the two updateData calls.
	Assert.assertEquals(2, appliedQual.length);
	for (AppliedDataQualifiers app : appliedQual) {
	    Assert.assertEquals(dataQualifier.getSolutionId(),
		    app.getSolutionId());
	}

	// The two applications are told apart by their applied time.
	Assert.assertTrue(!appliedQual[0].getAppliedTime().equals(
		appliedQual[1].getAppliedTime()));

    }

    // Mini IT test using all programs

    @Test
    public void testQualifyProgram() throws Exception {

	// A separate database name, so rows from testQualify1 do not affect these counts.
	setDb(DBNAME + "2");
	SolutionIdFactory sf = GaiaFactory.getSolutionIdFactory();

	long solutionId = sf.getNextSolutionId();
	Assert.assertEquals(solutionId, GaiaFactory.getSolutionIdUtil()
		.getMinId());

	// The qualifier file goes in the directory named by this property, created if missing.
	String tmpDir = PropertyLoader.getProperty("gaia.cu1.tools.temptestdir");
	new File(tmpDir).mkdirs();

	File qualifier = new File(tmpDir + File.separator
		+ "DataQualifier_0001.gbin");
	// The generated qualifier file is removed when the JVM exits.
	qualifier.deleteOnExit();

	JdbcStore st = GaiaFactory.getJdbcStore();

	// The where clauses are set before the fill here; testQualify1 sets them after the fill.
	st.setWhereRangeProperty(
		gaia.cu1.mdb.cu3.idt.interm.dm.AstroElementary.class,
		"solutionId = ? and transitId between ? and ?");

	st.setWhereRangeProperty(gaia.cu1.mdb.cu3.idt.xm.dm.Match.class,
		"solutionId = ? and transitId between ? and ?");

	// Same three data sets as in testQualify1: 100, 1000 and 100 rows per class.
	fillInSomeData(st, new Class[] {
		gaia.cu1.mdb.cu3.idt.interm.dm.AstroElementary.class,
		gaia.cu1.mdb.cu3.idt.xm.dm.Match.class }, 324454353546546346L,
		100);
	fillInSomeData(st, new Class[] {
		gaia.cu1.mdb.cu3.idt.interm.dm.AstroElementary.class,
		gaia.cu1.mdb.cu3.idt.xm.dm.Match.class }, 1234567890L, 1000);
	fillInSomeData(st, new Class[] {
		gaia.cu1.mdb.cu3.idt.interm.dm.AstroElementary.class,
		gaia.cu1.mdb.cu3.idt.xm.dm.Match.class }, 1L, 100);

	// Generate the data qualifier file

	String retractFile = PropertyLoader.getProperty("gaia.cu1.tools.temptestdir")
		+ File.separator + "DataQualifier_0001.gbin";

	// Cached factory instances are cleared before the command-line programs run.
	GaiaFactory.clearAll();

	// Writes a RETRACTED qualifier for both classes (comma-separated, with a space after the
	// comma) and both solution ids to retractFile. The same path is then passed with -d to the
	// executor.
	GenerateDataQualifier.main(new String[] {
		"-d",
		retractFile,
		"-a",
		"gaia.cu1.mdb.cu3.idt.interm.dm.AstroElementary, gaia.cu1.mdb.cu3.idt.xm.dm.Match",
		"-i", "324454353546546346,1234567890", "-s", "RETRACTED",
		"-p", "DPCE", "-c", "This is a retraction" });

	// Reads the qualifier file and applies it to the same database.
	JdbcDataQualifierExecutor.main(new String[] {
		"-d", retractFile });

	// The listed ids count 0 after the program runs.
	Assert.assertEquals(
		st.getCount(324454353546546346L, Match.class, Long.MIN_VALUE, Long.MAX_VALUE),
		0);

	Assert.assertEquals(
		st.getCount(1234567890L, AstroElementary.class,
			Long.MIN_VALUE, Long.MAX_VALUE), 0);

	Assert.assertEquals(
		st.getCount(1234567890L, Match.class, Long.MIN_VALUE, Long.MAX_VALUE),
		0);

	// The control id 1 keeps 100 rows for each type.
	Assert.assertEquals(
		st.getCount(1L, AstroElementary.class,
			Long.MIN_VALUE, Long.MAX_VALUE), 100);
	Assert.assertEquals(
		st.getCount(1L, Match.class, Long.MIN_VALUE, Long.MAX_VALUE),
		100);

    }
}
