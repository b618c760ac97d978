// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu1.solutionid.dmimpl;

import gaia.cu1.mdb.cu1.solutionid.dm.SolutionIdMetaData;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

import java.util.Properties;

/**
 * Implementation of {@link SolutionIdMetaData}.
 */
public class SolutionIdMetaDataImpl extends GaiaRootImpl implements SolutionIdMetaData {

    private static final long serialVersionUID = 1L;

    private long solutionId;
    private String classpath;
    private String gaiaToolsVersion;
    private String gpdbVersion;
    private String mdbDmVersion;
    private long generationTime;
    private String swId;
    private String swVersion;
    private Properties properties;
    private String runTimeOptions;
    private String svnInfoUrl;
    private String svnStatus;

    @Override public long getSolutionId() { return solutionId; }
    @Override public void setSolutionId(long solutionId) { this.solutionId = solutionId; }
    @Override public String getClasspath() { return classpath; }
    @Override public void setClasspath(String classpath) { this.classpath = classpath; }
    public String getGaiaToolsVersion() { return gaiaToolsVersion; }
    @Override public void setGaiaToolsVersion(String gaiaToolsVersion) { this.gaiaToolsVersion = gaiaToolsVersion; }
    public String getGpdbVersion() { return gpdbVersion; }
    @Override public void setGpdbVersion(String gpdbVersion) { this.gpdbVersion = gpdbVersion; }
    public String getMdbDmVersion() { return mdbDmVersion; }
    @Override public void setMdbDmVersion(String mdbDmVersion) { this.mdbDmVersion = mdbDmVersion; }
    public long getGenerationTime() { return generationTime; }
    @Override public void setGenerationTime(long generationTime) { this.generationTime = generationTime; }
    public String getSwId() { return swId; }
    @Override public void setSwId(String swId) { this.swId = swId; }
    public String getSwVersion() { return swVersion; }
    @Override public void setSwVersion(String swVersion) { this.swVersion = swVersion; }
    public Properties getProperties() { return properties; }
    @Override public void setProperties(Properties properties) { this.properties = properties; }
    @Override public String getRunTimeOptions() { return runTimeOptions; }
    @Override public void setRunTimeOptions(String runTimeOptions) { this.runTimeOptions = runTimeOptions; }
    public String getSvnInfoUrl() { return svnInfoUrl; }
    @Override public void setSvnInfoUrl(String svnInfoUrl) { this.svnInfoUrl = svnInfoUrl; }
    @Override public String getSvnStatus() { return svnStatus; }
    @Override public void setSvnStatus(String svnStatus) { this.svnStatus = svnStatus; }
}
