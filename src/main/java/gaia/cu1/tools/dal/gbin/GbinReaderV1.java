package gaia.cu1.tools.dal.gbin;

import gaia.cu1.tools.exception.GaiaDataAccessException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Reads a Gbin v1 format file. 
 * This formatter uses a data model specific ArrayList serialization. The result is that all of the data model jars need to be on the classpath when deserializing the object.
 */
public class GbinReaderV1 
  extends BaseReader {

  private boolean isRead = false;
	 
  private static final Logger logger = LoggerFactory.getLogger( GbinReaderV1.class );

  /**
   * Creates a new Gbin v1 reader, reading from a given file.
   * @param file the file to read from
   * @throws GaiaDataAccessException
   */
  public GbinReaderV1( File file )
    throws GaiaDataAccessException {
    super( file );
  }

  /**
   * Creates a new Gbin v1 reader, reading from a given InputStream.
   * @param is the InputStream to read from
   * @throws GaiaDataAccessException 
   */
  public GbinReaderV1( InputStream is )
    throws GaiaDataAccessException {
    super( is );
  }

  /* (non-Javadoc)
   * @see gaia.cu1.tools.dal.gbin.BaseReader#read()
   */
  @Override
  protected boolean read()
    throws GaiaDataAccessException {
    Iterator<ZipInputStream> zIt = new ZipStreamIterator();
    if( !zIt.hasNext() ) {
      return false;
    }

    ZipInputStream zis = zIt.next();
    ZipEntry entry = null;
    try {
      entry = zis.getNextEntry();
    } catch( IOException e1 ) {
      throw new GaiaDataAccessException( "Failed to get zip entry for v1 gbin file", e1 );
    }
    if( entry != null ) {
      // TODO allow multiple entries
      try {
        ObjectInputStream is = new ObjectInputStream( zis );
        this.setContents( (ArrayList)is.readObject() );
      } catch( IOException e ) {
        throw new GaiaDataAccessException( "IO exception reading v1 gbin file", e );
      } catch( ClassNotFoundException e ) {
        throw new GaiaDataAccessException( "Class not found when reading gbin file.  Do you have the correct data model jar files?", e );
      }
      
      try {
        zis.closeEntry();
      } catch( IOException e ) {
        logger.warn( "Failed to close zip entry", e );
      }
      zis = null;
      return true;
    }
    throw new GaiaDataAccessException( "Gbin v1 reader is being used to read a file which is not in Gbin v1 format (no zip entry found)" );
  }

  @Override
  public GbinMetaData getGbinMetaData() throws GaiaDataAccessException {
	  return GbinMetaData.readMetaData( 1, new ZipStreamIterator() );
  }

  @Override
  public long getCount() throws GaiaDataAccessException {
	  GbinMetaData meta = getGbinMetaData();
	  return meta.getTotalElementCount();
  }

  protected class ZipStreamIterator
    implements Iterator<ZipInputStream> {

    @Override
    public boolean hasNext() {      
      if( GbinReaderV1.this.isRead ) {
        return false;  
      }
      return true;
    }

    @Override
    public ZipInputStream next() {
      ZipInputStream zis = new ZipInputStream( GbinReaderV1.this.getInputStream() );
      GbinReaderV1.this.isRead = true;
      return zis;
    }

    @Override
    public void remove() {
      throw new UnsupportedOperationException();
    }
  }
}
