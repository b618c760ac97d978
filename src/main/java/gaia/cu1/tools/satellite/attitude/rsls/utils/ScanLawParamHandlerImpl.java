package gaia.cu1.tools.satellite.attitude.rsls.utils;

import gaia.cu1.mdb.cu1.scanlaw.dm.RSLSParameterization;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;

import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * Implementation that loads the data from DAL.
 *
 */
public class ScanLawParamHandlerImpl extends ScanLawParamIOHandler implements ScanLawParamConfigHandler {


  private static Logger logger = LoggerFactory.getLogger(ScanLawParamHandlerImpl.class);
  private String id;

  public ScanLawParamHandlerImpl(String fileId){
    this.id=fileId;
  }

  /**
   * Returns the RSLSParameterization of the file id from the generic data provider, or null when the
   * provider has none of that file id.
   */
  @Override
  public  RSLSParameterization  loadData() throws GaiaException  {
    try {
      Iterator<RSLSParameterization> it = GaiaFactory.getGenericDataProvider().loadData(RSLSParameterization.class).iterator();
      RSLSParameterization rsls = null;
      while(it.hasNext()){
        rsls = it.next();
        if(this.id.equals(rsls.getFileId())){
          return rsls;
        }
      }
      return null;
    } catch (GaiaException e) {
      logger.error("Loading went wrong", e);
      // Provider failures are logged, then rethrown wrapped with the cause kept.
      throw new GaiaException(e);
    }
  }

}
