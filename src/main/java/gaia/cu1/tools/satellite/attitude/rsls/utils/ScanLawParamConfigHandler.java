package gaia.cu1.tools.satellite.attitude.rsls.utils;

import gaia.cu1.mdb.cu1.scanlaw.dm.RSLSParameterization;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.attitude.rsls.jaxb.Rsls;

/**
 *
 *
 * Interface to implement what comes in and out of the DM
 *
 */
public interface ScanLawParamConfigHandler {
	/**
	 * The package of the generated Rsls class, e.g. "a.b.Rsls" yields "a.b". This is the context
	 * path that JAXBContext.newInstance expects.
	 */
	String JAXB_INSTANCE = Rsls.class.getName().substring(0, Rsls.class.getName().lastIndexOf("."));
	/**
	 * Both constants are property keys; the schema and XML locations are their values.
	 */
	String RSLS_SCHEMA_LOCATION = "gaia.cu1.tools.satellite.attitude.rsls.utils.xsd";
	String RSLS_XML_LOCATION = "gaia.cu1.tools.satellite.attitude.rsls.utils.xml";


	/**
	 * This one to implement loading from somewhere somehow
	 *
	 * @return the data it has loaded
	 * @throws GaiaException thrown when error occurs
	 */
	public RSLSParameterization build() throws GaiaException;
}
