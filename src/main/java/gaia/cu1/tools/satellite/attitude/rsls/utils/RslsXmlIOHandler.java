/*
 * Reads a scan-law parameterization from an XML file and turns it into the RSLSParameterization
 * data model. getDataRoot validates the file against an XSD found through a property and
 * unmarshals it with JAXB through a StAX reader, taking its bytes from getXmlInputStream, which
 * opens the path held in xmlFileName. loadData then maps each model element to a ScanLawModel,
 * rejecting a missing ramp, rate, angle, phase or speed factor with GaiaConfigurationException,
 * attaches any density regions, sorts the models and logs their start times. Any failure on that
 * path reaches the caller of loadData as a GaiaException.
 */
package gaia.cu1.tools.satellite.attitude.rsls.utils;

import gaia.cu1.mdb.cu1.scanlaw.dm.DensityRegion;
import gaia.cu1.mdb.cu1.scanlaw.dm.RSLSParameterization;
import gaia.cu1.mdb.cu1.scanlaw.dm.ScanLawModel;
import gaia.cu1.mdb.cu1.scanlaw.dm.ScanLawParameters;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.attitude.rsls.jaxb.Circle;
import gaia.cu1.tools.satellite.attitude.rsls.jaxb.Model;
import gaia.cu1.tools.satellite.attitude.rsls.jaxb.Region;
import gaia.cu1.tools.satellite.attitude.rsls.jaxb.Rsls;
import gaia.cu1.tools.satellite.attitude.rsls.jaxb.Scanlaw;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.SysUtils;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class RslsXmlIOHandler extends ScanLawParamIOHandler {

  private static Logger logger = LoggerFactory.getLogger(RslsXmlIOHandler.class);
  /**
   * Path opened by getXmlInputStream, given directly or, by the no-argument constructor, read from
   * the property named by RSLS_XML_LOCATION; nothing is read until loadData runs.
   */
  String xmlFileName = "";

  enum SHAPE {
    CIRCLE;
  };
  public RslsXmlIOHandler(String xml){
    xmlFileName = xml;
  }
  public RslsXmlIOHandler(){
    xmlFileName = PropertyLoader.getProperty(ScanLawParamConfigHandler.RSLS_XML_LOCATION);
  }
  /**
   * The JAXB context is built from a package path, as JAXB_INSTANCE is the Rsls class name cut at
   * its last dot, and the schema is set on the unmarshaller, so a file breaking the XSD fails here
   * rather than in the mapping.
   */
  protected Rsls getDataRoot() throws FileNotFoundException, JAXBException, SAXException{

    JAXBContext jc = JAXBContext.newInstance(JAXB_INSTANCE);
    String xsdFile = PropertyLoader.getProperty(RSLS_SCHEMA_LOCATION);
    SchemaFactory sf = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
    URL fileURL = null;
    try {
      if(xsdFile.startsWith("http://")){
        fileURL = new URL(xsdFile);
      }else{
        String xmlFile = SysUtils.locateFile("gaia.cu1.tools.util.prop.propdirs", new String[] { ".", "conf" },
            ":", xsdFile);

        if(xmlFile==null){
          fileURL=SysUtils.locateResource(new String[] { ".", "conf" }, xsdFile);
        }else{
          fileURL = new File(xmlFile).toURI().toURL();
        }
      }
    } catch (Exception e) {
      logger.error("Getting url went wrong", e);
      throw new FileNotFoundException("URL to "+xsdFile+" not found");
    }
    Schema schema = sf.newSchema(fileURL);
    Unmarshaller unmarshaller = jc.createUnmarshaller();
    unmarshaller.setSchema(schema);
    // read through a parser that does not resolve external entities
    XMLInputFactory xif = XMLInputFactory.newFactory();
    xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
    // The stream is closed in the finally block whatever the parse outcome; a close failure is
    // only logged, so it does not replace the parse result or its exception.
    InputStream is =  getXmlInputStream();
    Rsls root;
    try {
      root =(Rsls) unmarshaller.unmarshal(xif.createXMLStreamReader(is));
    } catch (XMLStreamException e) {
      throw new JAXBException(e);
    } finally {
      try {
        is.close();
      } catch (IOException e) {
        logger.warn("Could not close "+xmlFileName, e);
      }
    }
    return root;
  }
  /**
   * A missing file throws FileNotFoundException; getDataRoot owns the returned stream and closes
   * it.
   */
  protected InputStream getXmlInputStream() throws FileNotFoundException {
    InputStream is = null;
    logger.debug("Loading "+xmlFileName);
    is =  new FileInputStream(new File(xmlFileName));
    return is;
  }

  /**
   * The file id comes from the root element, and models are built in document order before the
   * final sort.
   */
  @Override
  public  RSLSParameterization  loadData() throws GaiaException  {
    try {
      Rsls   root = getDataRoot();
      ObjectFactory<RSLSParameterization> fac = new ObjectFactory<>(RSLSParameterization.class);
      ObjectFactory<ScanLawParameters> facParams = new ObjectFactory<>(ScanLawParameters.class);
      ObjectFactory<ScanLawModel> facMod = new ObjectFactory<>(ScanLawModel.class);
      RSLSParameterization instanceRsls = fac.getObject();
      instanceRsls.setFileId(root.getFileid());
      Model[] rootModels = root.getModel().toArray(new Model[0]);
      ScanLawModel[] models = new ScanLawModel[rootModels.length];



      for (int i = 0; i < rootModels.length; i++) {
        models[i] = facMod.getObject();
	models[i].setClassName(rootModels[i].getClassname());
	// The segment mode is looked up from the name of the model's name enum constant, so that name
	// must be one findSegmentMode accepts.
	models[i].setSegmentName(ScanLawParameterizationHelper.findSegmentMode(rootModels[i].getName().name()));
	GaiaTime startTime = TimeFactory.newGaiaTime(rootModels[i].getStarttime());
	models[i].setStartTime(startTime);	

	Scanlaw law = rootModels[i].getScanlaw();	
	ScanLawParameters instanceScanParams = facParams.getObject();
        // A missing value throws inside the loop, so one incomplete model fails the whole load,
        // not just that model.
        if(law.getRamp()==null){
          throw new GaiaConfigurationException("Expecting a value for ramp duration but found none - edit/change xml");
        }
        // Stored as nanoseconds; ScanLawParamBuilderFactory later wraps this value in NanoSecs for
        // the smooth segment modes.
        models[i].setRampDuration(ScanLawParameterizationHelper.asDuration(law.getRamp()).asNanoSecs());
        //init to satellite values first:
        instanceScanParams.setScanRate(BasicParam.Satellite.SCANRATE);	    
        instanceScanParams.setSolarAspectAngle(BasicParam.Satellite.SOLARASPECTANGLE_NOMINAL);

	if(law.getScanrate()==null){
	  throw new GaiaConfigurationException("Expecting a value for scanRate but found none - edit/change xml");
	}
	 instanceScanParams.setScanRate(ScanLawParameterizationHelper.toArcsecPerSec(law.getScanrate())); 	    

	 if(law.getSolaraspectangle()==null){
	    throw new GaiaConfigurationException("Expecting a value for solaraspectAngle but found none - edit/change xml");
	 }
	 instanceScanParams.setSolarAspectAngle(ScanLawParameterizationHelper.toPhaseDeg(law.getSolaraspectangle())); 	    

	 //init precession rate to satellite values:
	 instanceScanParams.setPrecessionRate(BasicParam.Satellite.SPINAXIS_NUMBEROFLOOPSPERYEAR); 		

	 if(law.getPrecessrate()==null){
	    throw new GaiaConfigurationException("Expecting a value for precessionRate but found none - edit/change xml");
	 }
	 instanceScanParams.setPrecessionRate(ScanLawParameterizationHelper.toRevPerYr(law.getPrecessrate())); 

	 instanceScanParams.setPrecessPhase(BasicParam.Satellite.REVOLVINGPHASE_INITIAL); 

	 if(law.getPrecessphase()==null){
	   throw new GaiaConfigurationException("Expecting a value for precessionPhase angle but found none - edit/change xml");

	 }
	 instanceScanParams.setPrecessPhase(ScanLawParameterizationHelper.toPhaseDeg(law.getPrecessphase())); 
	 instanceScanParams.setRefEpoch(TimeFactory.newGaiaTime(law.getEpochref()));


	 
	 
	 instanceScanParams.setScanPhase(BasicParam.Satellite.SCANPHASE_INITIAL); 

	 if(law.getSpinphase()==null){
	   throw new GaiaConfigurationException("Expecting a value for spinPhase angle but found none - edit/change xml");
	 }
	 instanceScanParams.setScanPhase(ScanLawParameterizationHelper.toPhaseDeg(law.getSpinphase())); 

	 //set custom values
	 instanceScanParams.setMinCoordAC(0.3);
	 if(law.getMinAcCoordReducedSpeed() ==null){
	   throw new GaiaConfigurationException("Expecting a value for minAcFactor angle but found none - edit/change xml");
	 }					
	 instanceScanParams.setMinCoordAC(ScanLawParameterizationHelper.toPhaseDeg(law.getMinAcCoordReducedSpeed())); 
	 instanceScanParams.setMaxCoordAC(0.5);
	 if(law.getMaxAcCoordReducedSpeed() ==null){
	   throw new GaiaConfigurationException("Expecting a value for maxAcFactor angle but found none - edit/change xml");
	 }					
	 instanceScanParams.setMaxCoordAC(ScanLawParameterizationHelper.toPhaseDeg(law.getMaxAcCoordReducedSpeed())); 
	 instanceScanParams.setRedPrecFactor(0.15);	    
	 // Both speed factors are required, but the parallax factor is checked only after the reduced
	 // speed factor is found, so a file missing both reports the reduced speed factor.
	 if(law.getRedFactorPrecessSpeed()!=null){
	   instanceScanParams.setRedPrecFactor(law.getRedFactorPrecessSpeed());	    

	   instanceScanParams.setS1min(0.5);
	   if(law.getParallaxFactorPrecessSpeed() ==null){
	     throw new GaiaConfigurationException("Expecting a value for parallax factor reduced speed but found none - edit/change xml");
	   }			
	   instanceScanParams.setS1min(law.getParallaxFactorPrecessSpeed()); 
	 }else{
	   throw new GaiaConfigurationException("Expecting a value for reduced speed factor but found none - edit/change xml");	
	 }
	 models[i].setScanLaw(instanceScanParams);
	 
	 // Regions are optional; each region element becomes one row of a ragged DensityRegion array
	 // built from its circles, in document order, e.g. two regions give regs of length 2, each
	 // row's length set by toDensityRegions.
	 if (rootModels[i].getRegions() != null) {
	   List<Region> regions = rootModels[i].getRegions().getRegion();
	   logger.debug(regions.size() + " regions to be added");
	   DensityRegion[][] regs = new DensityRegion[regions.size()][];
	   int regIndex = 0;
	   for (Region region : regions) {
	     List<Circle> circles = region.getCircle();
	     logger.debug(circles.size() + " circle ares to be added");
	     regs[regIndex++] = ScanLawParameterizationHelper.toDensityRegions(region.getName(), circles);
	   }
	   models[i].setRegions(regs);
	  }
      }
  

      // Sorting runs after all models are built, so the stored array follows the helper's order,
      // not document order.
      ScanLawParameterizationHelper.sort(models);
      printStartTimes(models);
      instanceRsls.setModels(models);
	return instanceRsls;
    } catch (Exception e) {
      logger.error("Error while unmarshalling and validating ",e);
      throw new GaiaException(e);
    }

  }

  public void addSegmentDuration(GaiaTime time) {

  }

  /**
   * Logs each model's start time at debug level with its position in the sorted array.
   */
  private void printStartTimes(ScanLawModel[] models) {
    int i=0;
    for(ScanLawModel scanLawModel:models){
      logger.debug("Model "+i+ " starts at "+scanLawModel.getStartTime());		 
      i++;
    }		  
  }

}
