/*
 * Chooses a parameter source, builds the parameterization from it, and replays its models as
 * segments of a new ScheduledAttitudeDataServer. fromXML or fromFileId must be called before
 * buildSlp or getAttitudeDataServer, since both need the handler they set. getAttitudeDataServer
 * runs initialize, which calls buildSlp to fill the rsls and models fields and then adds one
 * segment per model in array order through addSegment; the MSL branch of addSegment reads the
 * models field to work out its duration. Each successful call rebuilds from the handler and
 * replaces the stored server.
 */
package gaia.cu1.tools.satellite.attitude.rsls.utils;

import gaia.cu1.mdb.cu1.scanlaw.dm.RSLSParameterization;
import gaia.cu1.mdb.cu1.scanlaw.dm.ScanLawModel;
import gaia.cu1.mdb.cu1.scanlaw.dm.ScanLawParameters;
import gaia.cu1.mdb.cu1.scanlaw.dm.SegmentMode;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.exceptions.GaiaFailure;
import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.satellite.attitude.impl.analytical.Epsl;
import gaia.cu1.tools.satellite.attitude.rsls.MslAttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.rsls.ScheduledAttitudeDataServer;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.NanoSecs;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * Sets up a scheduled attitude data server from scan law parameters loaded from XML or from the data model.
 *
 */
public class ScanLawParamBuilderFactory   {

  static final Logger logger = LoggerFactory.getLogger(ScanLawParamBuilderFactory.class);
  String attClassName;
  RSLSParameterization rsls;
  /**
   * Filled by initialize; null until getAttitudeDataServer has run.
   */
  private ScheduledAttitudeDataServer scheduleAtt;
  private ScanLawParamConfigHandler handler;
  /**
   * Model array from the last buildSlp; addSegment reads it for the MSL duration.
   */
  private ScanLawModel[] models;

  /**
   * A source must be chosen first with fromXML or fromFileId. A GaiaException from the handler is
   * logged here and rethrown.
   */
  public RSLSParameterization buildSlp() throws GaiaException{
    if(handler == null){
      throw new GaiaException("No handler defined - doesn't know from what (XML|ingested DM) it should be built?");
    }
    try {
      rsls  =  handler.build();
      // A null result is thrown inside the try, so it is logged by the same catch as handler
      // errors.
      if (rsls == null) {
        throw new GaiaException("No scan law parameterization found");
      }
			models = rsls.getModels();

    } catch (GaiaException e) {
      logger.error("Error loading",e);
      throw e;
    }
    return rsls;
  }

  /**
   * Fails at once with GaiaFailure when the file is missing, and hands the absolute path to
   * RslsXmlIOHandler, which reads it only when buildSlp runs.
   */
  public ScanLawParamBuilderFactory fromXML(File configFile){
    if(!configFile.exists()){
       throw new GaiaFailure("File "+configFile+ " doesnt exist");
    }
    handler = new RslsXmlIOHandler(configFile.getAbsolutePath());
    return this;
  }

  /**
   * The id is only stored; it is resolved when buildSlp runs the handler.
   */
  public ScanLawParamBuilderFactory fromFileId(String fileId){
    handler = new ScanLawParamHandlerImpl(fileId);
    return this;
  }



  /**
   * Wraps every failure of initialize, GaiaException included, in a new GaiaException with the
   * original as cause.
   */
  public ScheduledAttitudeDataServer getAttitudeDataServer() throws GaiaException{
    try {
      initialize();
    } catch (Exception e) {
      throw new GaiaException("Initializing attitude went wrong", e);
    }

    return scheduleAtt;
  }


  private void addSegment(ScanLawModel model) throws GaiaException{
		GaiaTime startTime = model.getStartTime();
		ScanLawParameters params = model.getScanLaw();
		SegmentMode mode = model.getSegmentName();

		logger.info("Adding segment "+mode.name()+" from "+startTime.toString());
		
		double scanRate = params.getScanRate(); // [as/s]
		// Angles arrive in degrees and become radians here, e.g. a solar aspect angle of 45 gives
		// xiRef of about 0.785 rad; rates keep their units.
		double xiRef = GMath.degToRad(params.getSolarAspectAngle()); // [rad]
		double precRate = params.getPrecessionRate(); // [rev/yr]
		double nuRef = GMath.degToRad(params.getPrecessPhase()); // [rad]
		double omegaRef = GMath.degToRad(params.getScanPhase()); // [rad]		
		double minFactor = params.getMinCoordAC(); 
		double maxFactor = params.getMaxCoordAC(); 
		double redFactor = params.getRedPrecFactor(); 
		double s1min = params.getS1min(); 
		
		// Following and preceding EPSL differ only in the Epsl.Mode passed, the smooth variants
		// add the ramp duration as NanoSecs, and the four MSL factors are used only in the MSL
		// case.
		switch (mode) { 
		case EPSL_F:		    
			scheduleAtt.addEpsl(startTime, params.getRefEpoch() , Epsl.Mode.FOLLOWING, scanRate, xiRef, precRate, nuRef, omegaRef);
			break;
		case EPSL_SMOOTH:
			scheduleAtt.addEpslSmooth(startTime,params.getRefEpoch() , scanRate, xiRef, precRate, nuRef,
					omegaRef, new NanoSecs(model.getRampDuration()) );
			break;		    
		case EPSL_P:
			scheduleAtt.addEpsl(startTime, params.getRefEpoch() , Epsl.Mode.PRECEDING, scanRate, xiRef, precRate, nuRef,
					omegaRef);				
			break;
		case NSL:
			scheduleAtt.addNsl(startTime, model.getScanLaw().getRefEpoch(), scanRate, xiRef, precRate, nuRef, omegaRef);		    
			break;
		case NSL_SMOOTH:
			scheduleAtt.addNslSmooth(startTime, model.getScanLaw().getRefEpoch(), scanRate, xiRef, precRate, nuRef,
					omegaRef, new NanoSecs(model.getRampDuration()));    
			break;		    
		// The MSL receives xi through the addMsl call rather than its own setters, and
		// high-density areas only when the model has regions.
		case MSL:
			ModifiedScanningLaw msl = new ModifiedScanningLaw(startTime);
			msl.setMslParameters(redFactor, maxFactor, minFactor, s1min);
			msl.setRefEpoch(model.getScanLaw().getRefEpoch()); 
			msl.setRefNuOmega(nuRef,omegaRef);
			msl.setPrecRate(precRate);
			msl.setScanRate(scanRate);			
			if (model.getRegions()!=null){
				msl.setHighDensityAreas(ScanLawParameterizationHelper.toComplexArea(model.getRegions()));
			}
			// The duration is computed against the whole models field, so buildSlp must have set
			// it first, which initialize does.
			NanoSecs nsDuration = new NanoSecs(ScanLawParameterizationHelper.getModelElapsedTimeFrom(models, model));
			scheduleAtt.addMsl(startTime, nsDuration,
					scanRate, xiRef, msl);
			break;
		default:
			// A SegmentMode with no case here stops initialize with GaiaException.
			throw new GaiaException("Not implemented");
		}
  }

  protected void initialize() throws GaiaException, InstantiationException, IllegalAccessException, ClassNotFoundException {
    buildSlp();

    ScanLawModel[]models = rsls.getModels();

    // A fresh server on each call, so segments from an earlier call are not kept.
    scheduleAtt = new ScheduledAttitudeDataServer();	  

    for(ScanLawModel model:models){
      addSegment(model);
    }	  
  }

  /**
   * Prints an MSL's reference values and each high-density area to standard output; the area array
   * must be non-null.
   */
  static void printMslParams(ModifiedScanningLaw msl){
    System.out.println("reference epoch          = "+msl.getRefEpoch().asIsoDate());
    System.out.println("start time               = "+msl.getGTimeBeg().asIsoDate());
    System.out.println("reference xi    [rad]    = "+msl.getXi());
    System.out.println("reference nu    [rad]    = "+msl.getRefNu());
    System.out.println("reference Omega [rad]    = "+msl.getRefOmega());
    System.out.println("precession rate [rev/yr] = "+msl.getPrecRate());
    System.out.println("scan rate       [as/s]   = "+msl.getScanRate());

    System.out.println("number of HD areas = "+(msl.getHighDensityAreas().length));

    for(int i=0; i<msl.getHighDensityAreas().length; i++)
      System.out.println("  HD area #"+(i+1)+": "+msl.getHighDensityAreas()[i].getName()+
          ", solid angle [deg^2] = "+msl.getHighDensityAreas()[i].getSquareDegrees());    
  }

  /**
   * Prints the server's timing and reference Omega next to its MSL's own reference Omega for
   * comparison.
   */
  static void printAttServParams(MslAttitudeDataServer attServ){
    System.out.println("reference epoch          = "+attServ.getRefTime().asIsoDate());
    System.out.println("start time               = "+attServ.getStartTime().asIsoDate());
    System.out.println("stop time                = "+attServ.getStopTime());
    System.out.println("interpol. step  [s]      = "+attServ.getMaxStep());
    System.out.println("time context             = "+attServ.getTimeContext().toString());
    System.out.println("reference Omega [rad]    = "+attServ.getRefOmega());
    System.out.println("  (msl.refOmega = "+attServ.getMsl().getRefOmega()+")");
  }

}
