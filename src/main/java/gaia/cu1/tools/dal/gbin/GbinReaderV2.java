package gaia.cu1.tools.dal.gbin;

import gaia.cu1.tools.dal.file.GaiaRootFileAttributeUpdater;
import gaia.cu1.tools.dal.jdbc.test.ObjectStreamDetectorTest;
import gaia.cu1.tools.dal.table.GaiaRootTableAttributes;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Reads a Gbin v2 format file. 
 * This reads one entry produced by the Gbin v2 output formatter. Each entry may represent
 * a list of solutions/items or an attribute definition (for use by the MDB).
 */
public class GbinReaderV2 
extends BaseReader {

	private static final Logger logger = LoggerFactory.getLogger( GbinReaderV2.class );
	final GaiaRootFileAttributeUpdater attributeUpdater = new GaiaRootFileAttributeUpdater();	
	private Iterator<ZipInputStream> zipStreamIterator = null; 
  
  /**
   * Creates a new Gbin v2 reader, reading from a given file name.
   * @param fileName the name of the file to read from
   * @throws GaiaDataAccessException
   */
  public GbinReaderV2( String fileName )
    throws GaiaDataAccessException {
    super( fileName );
  }

  /**
   * Creates a new Gbin v2 reader, reading from a given file.
   * @param file the file to read from
   * @throws GaiaDataAccessException
   */
  public GbinReaderV2( File file )
    throws GaiaDataAccessException {
    super( file );
  }

  /**
   * Creates a new Gbin v2 reader, reading from a given input stream.
   * @param is the InputStream to read from
   */
  public GbinReaderV2( InputStream is ) {
    super( is );
  }

  /* (non-Javadoc)
   * @see gaia.cu1.tools.dal.gbin.BaseReader#read()
   */
  @Override
  protected boolean read()
    throws GaiaDataAccessException {
	    	
    ArrayList<GaiaRoot> oldList = getEntryContents();
    if( oldList != null ) {
      oldList.clear();
      setContents( null );
    }
    
    ArrayList<GaiaRoot> result;
    do {
      result = deserializeNextItem();
    } while (result != null && result.size() == 0);
    
    
    if( result != null ) {
      this.setContents( result );
      return true;
    }
    return false;
  }
       
  protected Iterator<ZipInputStream> getZipStreamIterator(){
	  if (zipStreamIterator ==null)
		  zipStreamIterator = new ZipInputStreamIterator(getInputStream());
	  return zipStreamIterator;
  }
  
  @SuppressWarnings( "unchecked" )
  protected ArrayList<GaiaRoot> deserializeNextItem() throws GaiaDataAccessException  {
  	ArrayList<GaiaRoot> grList = null;
	try{
	  try{
      Iterator<ZipInputStream> zipIt = getZipStreamIterator();
      
	  while (zipIt.hasNext()){
		      ZipInputStream zis = zipIt.next();
		      ZipEntry ze = zis.getNextEntry();
       	      if ( logger.isDebugEnabled() ) logger.debug("Zip entry: " + ze.getName());

		      
		      ObjectInputStream ois = new ObjectInputStream(zis);
		      String entryType = ze.getName().split(" ")[0];
		      
		      if ( GaiaRootTableAttributes.class.getCanonicalName().equals(entryType)){
		    	  GaiaRootTableAttributes attr = (GaiaRootTableAttributes)ois.readObject();
		    	  attributeUpdater.setTableAttributes( attr.getClassName(), attr);
		    	  zis.closeEntry();
		      }else{
		    	  grList=(ArrayList<GaiaRoot>)ois.readObject();
		    	  if ( logger.isDebugEnabled() ) {
			    	  if (grList == null)
			    		  logger.debug("Deserialized list was null");
			    	  else
			    		  logger.debug("Deserialized list with "+grList.size()+" elements");
		    	  }
			      return grList;
		      }
	  }
	  return grList;
	  
	  }catch (UndeclaredThrowableException ex) {
	    if (ex.getCause() instanceof IOException) {
		      throw (IOException)ex.getCause();
	    } else if (ex.getCause() instanceof ClassNotFoundException) {
	      throw (ClassNotFoundException)ex.getCause();
	    } else {
	        throw ex;
	    }
	  }
	}catch (IOException e){
	  throw new GaiaDataAccessException("IO error reading gbin file", e);
	}catch (ClassNotFoundException e){
	  throw new GaiaDataAccessException("Class "+ e.getMessage() +" not found - are the correct mdb/dpc jar files included in the classpath?");
	} catch (GaiaException e) {
		throw new GaiaDataAccessException( e );
	}
  }
  


  void showContents() throws IOException {
	  Iterator<ZipInputStream> zipIt = getZipStreamIterator();
	  while (zipIt.hasNext()) {
		  ZipInputStream zis = zipIt.next();
		  ZipEntry ze = zis.getNextEntry();
		  System.out.println("ZipEntry: " + ze.getName());
		  byte[] buf = new byte[8];
		  while (zis.read(buf) != -1)
			  System.out.println(ObjectStreamDetectorTest.getHex(buf));
	  }
  }
  
  @Override
  public long getCount() throws GaiaDataAccessException {
	  GbinMetaData meta = getGbinMetaData();
	  return meta.getTotalElementCount();
  }

  @Override
  public GbinMetaData getGbinMetaData() throws GaiaDataAccessException {
	  return GbinMetaData.readMetaData(2,getZipStreamIterator());
  }

  class ZipInputStreamIterator implements Iterator<ZipInputStream> {
	  
    private final boolean useInputStreamFlag = PropertyLoader.getPropertyAsBoolean( 
    		GbinReaderV2.class.getName()+".useInputStreamFlag" );

	private final InputStream sourceInputStream;
	
	private InputStream currentByteStream = null;


    /**
     * Initialises an internal iterator over this reader's target.
     * @param is the input stream to read.
     */
    public ZipInputStreamIterator( InputStream is ) {sourceInputStream = is;}
    
	@Override
	public boolean hasNext() {
	  try{
	    if (currentByteStream != null && useInputStreamFlag){
	      ((SerializedByteArrayInputStream)currentByteStream).skipToEnd();
	    }
	    if (!useInputStreamFlag){
	      ObjectInputStream is;

	      is = new ObjectInputStream(sourceInputStream);
	      
	      if ( logger.isDebugEnabled() ) logger.debug("About to read");
	      byte[] serializedObject = (byte[])is.readObject();
	      currentByteStream = new ByteArrayInputStream(serializedObject);
	    	      
	    } else {
		      currentByteStream = new SerializedByteArrayInputStream(sourceInputStream);
	      
	    }
		
	    return true;
			
	  }catch(EOFException e){
	    return false;		
	  } catch (ClassNotFoundException ex){
	    throw new UndeclaredThrowableException(ex);
	  }catch (IOException ex){
	    throw new UndeclaredThrowableException(ex);				
	  } 
	}

	@Override
	public ZipInputStream next() {
		ZipInputStream zis = new ZipInputStreamSingleEntryReader(currentByteStream);
		return zis;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();				
	}
		
  }


  protected class SerializedByteArrayInputStream extends FilterInputStream{
      
    private int readCount, readExpected;

    /**
     * Wraps the given InputStream and parses the serialized object header in
     * order to decode the number of expected bytes in this input stream (i.e.
     * for a single byte object) 
     * @param in
     * @throws IOException
     */
    protected SerializedByteArrayInputStream(InputStream in) throws IOException {
      super(in);
      readSerializedHeader();
    }
        
    private void readSerializedHeader() throws IOException {
      //header is STREAM_MAGIC + STREAM_VERSION + TC_ARRAY + TC_CLASSDESC of the byte array class
      java.io.DataInputStream dis = new java.io.DataInputStream(in);
      short s0 = dis.readShort();
      short s1 = dis.readShort();
      if (s0 != java.io.ObjectStreamConstants.STREAM_MAGIC || s1 != java.io.ObjectStreamConstants.STREAM_VERSION){
	  throw new java.io.StreamCorruptedException(
            String.format("invalid stream header: %04X%04X", s0, s1));
      }
      byte b =dis.readByte(); 
      if (b != java.io.ObjectStreamConstants.TC_ARRAY) {
	  throw new StreamCorruptedException("Serialized array expected from inputstream");
      }
      b = dis.readByte();
      if (b != java.io.ObjectStreamConstants.TC_CLASSDESC) {
	  throw new StreamCorruptedException("Array class descriptor expected from inputstream");
      }
	
      //skip the rest of the class descriptor up to TC_NULL; the array length follows it
      while ((b = dis.readByte()) != java.io.ObjectStreamConstants.TC_NULL);
      readExpected = dis.readInt();
    }
    
    public int read(byte[] b, int off, int len) throws IOException {
      if (len > 0 && readCount >= readExpected) return -1;
      if ((readCount+len)> readExpected) len=readExpected - readCount;
      int n = super.read(b,off,len);
      if (n != -1) readCount+=n;
      return n;
    }
    
    public int read() throws IOException {
      if (readCount >= readExpected) return -1;
      int n = super.read();
      if (n!= -1) readCount++;
      return n;
    }
    
    public long skip(long n) throws IOException {
	if ((readCount+n)> readExpected) n = readExpected - readCount;
	long r = super.skip(n);
	readCount+=r;
	return r;
    }
        
    public void skipToEnd() throws IOException {
      while (readCount<readExpected) {
        if (skip(readExpected-readCount) == 0 && read() == -1) throw new EOFException();
      }
    }
  }
  
  /**
   * Sub-class of ZipInputStream which does not attempt to advance
   * to the next stream in the parent when an entry is closed.
   * 
   * Can be used to read a consecutive string of zip streams.
   */
  public static class ZipInputStreamSingleEntryReader extends ZipInputStream {

    public ZipInputStreamSingleEntryReader(InputStream in) {
      super(in);
    }
    
    @Override
    public void closeEntry() throws IOException {
      super.closeEntry();
      inf.end();
      inf = null;
      in = null;
    }
  }
  
}
