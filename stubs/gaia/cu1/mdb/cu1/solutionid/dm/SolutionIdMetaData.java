// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu1.solutionid.dm;

import gaia.cu1.tools.dm.GaiaRoot;

import java.util.Properties;

/**
 * How a solution id was made: software, versions, class path, configuration and options of the run.
 */
public interface SolutionIdMetaData extends GaiaRoot {

    String getClasspath();

    void setClasspath(String classpath);

    void setGaiaToolsVersion(String gaiaToolsVersion);

    void setGpdbVersion(String gpdbVersion);

    void setMdbDmVersion(String mdbDmVersion);

    void setGenerationTime(long generationTime);

    void setSwId(String swId);

    void setSwVersion(String swVersion);

    void setProperties(Properties properties);

    String getRunTimeOptions();

    void setRunTimeOptions(String runTimeOptions);

    void setSvnInfoUrl(String svnInfoUrl);

    String getSvnStatus();

    void setSvnStatus(String svnStatus);
}
