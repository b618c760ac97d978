package gaia.cu1.tools.data;

import gaia.cu1.tools.dal.AbstractStore;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinMetaData;
import gaia.cu1.tools.dal.gbin.GbinReader;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class to filter files based on a class or the root name of the file.
 * 
 *
 */
class FileFilter implements FilenameFilter {
    private static Logger logger = LoggerFactory.getLogger(FileFilter.class);
    private Class<?> dmClass;
    private String rootName;
    private String tableName;
    private String fileEnding = ".gbin";
    private boolean byNameOnly;
    /**
     * Constructor
     * @param dmClass
     * @param byNameOnly just filter on file name, don't use gbin contents
     */
    public FileFilter(Class<?>dmClass,boolean byNameOnly) {
        this.dmClass = dmClass;
        // rootName keeps the class's case, but the table name is lowercased below, so only the
        // lowercase form of the table name matches.
        this.rootName = dmClass.getSimpleName();
        this.byNameOnly = byNameOnly;
        String tableNameValue;
        try {
            // A class without a mapped table fails construction at once, before any file is looked
            // at.
            tableNameValue = AbstractStore.getMappedTable(dmClass);
        } catch (GaiaDataAccessException e1) {
            throw new IllegalArgumentException("Unable to identify table name for the class " + dmClass.getName()+" - are the necessary data model jar files included in the classpath?", e1);
        }
        this.tableName = tableNameValue.toLowerCase();
    }
    /**
     * Accepts a file either by its name only, or by the class of the data it contains.
     */
    @Override
    public boolean accept(File dir, String name) {
        File thisFile = new File(dir,name);
        // Directories are always rejected, whatever their name.
        if (name!=null && !thisFile.isDirectory()) {
            boolean isFileNameCorrect = testName(name);

            boolean accept;
            if (this.byNameOnly) {
                accept = isFileNameCorrect;
            } else {
            
                // then check that it contains the correct data by loading the header, and comparing the class of the root object in the file
                accept = name.endsWith(fileEnding) && isClassCorrect(thisFile);
            }
            logger.debug("File filter: name "+name+" rootName "+rootName+" tab "+tableName+" isFileNameCorrect = "+isFileNameCorrect+" accept = "+accept);
            return accept;
        }
        return false;
    }
    /** Load the gbin header, and test that the data class is the one we want
     * 
     * @param gbinFile
     * @return
     */
    private boolean isClassCorrect(File gbinFile) {
        try {
            Class<?> gbinClass = getGbinDmDataClassName(gbinFile);
            logger.debug("GbinClass {} DmClass {}", gbinClass, dmClass);
            // Classes are compared by name, so the same class loaded by different class loaders
            // still matches.
            if (gbinClass==null || !gbinClass.getName().equals(dmClass.getName())) {
                return false;
            }
            return true;
        } catch (GaiaDataAccessException e) {
            logger.warn("Failed to test contents of file "+gbinFile.getAbsolutePath(),e);
            return false;
        }
    }
    /** Test that the file name has the gbin ending and starts with the expected root name
     * or table name
     * @param name
     * @return
     */
    private boolean testName(String name) {
        if (!name.endsWith(fileEnding)) return false;
        // For a class named Star, "Star.gbin" and "Star_01.gbin" are accepted but "Stars.gbin" is
        // not.
        if(startsCompletelyWith(name, rootName)) return true;
        if (startsCompletelyWith(name, tableName)) return true;
        return false;
    }
    
    
    /** Does the name start with the left without being followed by a digit or letter
     * @param name
     * @param left
     * @return
     */
    public static boolean startsCompletelyWith(String name, String left) {
        // Only a character other than a letter or digit may follow the prefix. With left "Star",
        // "Star.gbin" passes on '.' and "Stars.gbin" fails on 's'.
        if (name.startsWith(left) && !Character.isLetterOrDigit(name.charAt(left.length()))) return true;
        return false;
    }
    
    /** Get the class name of the dm data in the gbin file. 
     * @param gbinFile
     * @return
     * @throws GaiaDataAccessException
     */
    public static Class<?> getGbinDmDataClassName(File gbinFile) throws GaiaDataAccessException {
        String className;
        try {
            className = getGbinDataClassName(gbinFile);
        } catch (GaiaException e1) {
            throw new GaiaDataAccessException("Failed to read the gbin file "+gbinFile.getAbsolutePath()+" to identify the class data inside.", e1);
        }
    
    	// A blank class name is treated as unknown, and isClassCorrect then rejects the file.
    	if(className == null || className.trim().length() == 0)
    		return null;
    
    	return getDefinitionClass(className);
    }
    
    /** Get the actual definition class from the transient data class.
     * 
     * @param className
     * @return
     * @throws GaiaDataAccessException
     */
    public static Class<?> getDefinitionClass(String className) throws GaiaDataAccessException {
        Class<?> dataClass;
        try {
            // The stored data class is resolved first, then mapped through the ClassMap to its
            // definition class, which is what callers compare against.
            dataClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new GaiaDataAccessException("The class found in the gbin file '"+className+"' was not found.  Do you have all the right DM jars in the class path?",e);
        }
        try {
            Class<?> dmClass = GaiaFactory.getClassMap().getDefinition(dataClass);            
            return dmClass;
        } catch (ClassNotFoundException e) {
            throw new GaiaDataAccessException("The class found in the gbin file '"+className+"' was not found.  Do you have all the right DM jars in the class path?",e);
        } catch (GaiaException e) {
            throw new GaiaDataAccessException("Failed to get the ClassMap from the GaiaFactory",e);
        }
    }
    
    /** Get the class of the data object
     * 
     * @param gbinFile
     * @return
     * @throws GaiaException
     */
    public static String getGbinDataClassName(File gbinFile) throws GaiaException {
        String className = null;
        // The first reader only reads the metadata. Both readers are closed in finally, and close
        // failures are only logged so they do not hide the result or an earlier exception.
        GbinReader<GaiaRoot>reader = GbinFactory.getGbinReader(gbinFile);
        try {
            GbinMetaData bm = reader.getGbinMetaData();
            logger.debug(bm.toString());
            className = getClassFromChunkList(bm.getChunkList());
        } finally {
            try {
                reader.close();
            } catch (GaiaDataAccessException e) {
                logger.warn("Exception closing gbin reader for "+gbinFile.getAbsolutePath(),e);
            }
        }
        // When no chunk carries a class key, a second reader takes the class of the first object.
        // An empty file then yields null.
        if (className==null) {
            reader = GbinFactory.getGbinReader(gbinFile);
            try {
                if (reader.hasNext()) {
                    GaiaRoot nextObject = reader.next();
                    if (nextObject!=null) className = nextObject.getClass().getName();
                }
            } finally {
                try {
                    reader.close();
                } catch (GaiaDataAccessException e) {
                    logger.warn("Exception closing gbin reader for "+gbinFile.getAbsolutePath(),e);
                }
            }
        }
        return className;
    }
    
    
    /** Get the class key of the first chunk that has one.
     * 
     * @param ch
     * @return the class name, or null if no chunk has a class key
     */
    public static String getClassFromChunkList(List<GbinMetaData.ChunkMetaData> ch) {
        String className = null;
        // A null or empty list gives null.
        if(ch != null && ch.size() > 0) {
            // Given that a gbin file always has the same class of object in it
            // any chunk is a valid source to base the className on.
            
            Iterator<GbinMetaData.ChunkMetaData> chunkIterator = ch.iterator();
            while(chunkIterator.hasNext()){
                GbinMetaData.ChunkMetaData chi = chunkIterator.next();
                // Null chunks, chunks without a class key and the static-attributes chunk
                // ("#Attribute") are skipped, and the first key found wins.
                if(chi!= null && chi.classKey()!= null && !"#Attribute".equals(chi.classKey())){
                    className = chi.classKey();
                    break;
                }
            }
        }
        
        return className;
    }
    
}
