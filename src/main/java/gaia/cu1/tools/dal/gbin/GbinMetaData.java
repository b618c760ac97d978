package gaia.cu1.tools.dal.gbin;

import gaia.cu1.tools.dal.table.GaiaRootTableAttributes;
import gaia.cu1.tools.exception.GaiaDataAccessException;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Obtain meta-data for a Gbin file.
 * This consists of data model version for the objects stored in the file, as well as the number of objects and object name. 
 */
public class GbinMetaData {
	
	private int gbinVersionNumber;
	
	private List<ChunkMetaData> chunkList;
	
	private static final String indent = "  ";
	
	
	static final String ATTRIBUTE_CHUNK = "#Attribute";

	
	/**
	 * Meta data about a single chunk
	 */
	public static class ChunkMetaData{
		/**
		 * The model version, if this is a recognised key format
		 */
		public String mdbVersion, dpcVersion;
		/**
		 * The class name of a list element, or null if there are no elements in the list
		 */
		public String className;

		/**
		 * Number of elements in the chunk.  Zero for an empty list.
		 */
		public long numElements;
		
		/**
		 * Unique solution id values found in the chunk, in 
		 * ascending order, or null if the attribute is not recorded
		 * or there are mixed collections.
		 */
		public long[] solutionIdList;
		
		/**
		 * If not null, then this chunk has a header which was not understood.
		 */
		public String unknownDm = null;
		
		
		/**
		 * Get a string code for the type of object represented.
		 * 
		 * @return A unique string code that identifies the type of objects (or attribute definition) in the chunk. 
		 */
		public String classKey(){
			return className;
		}
		
		/**
		 * Get a string code for the model version that can be used for grouping.
		 * 
		 * @return A string code.  
		 */
		public String dmKey(){
			if (this.unknownDm == null) {
				return dpcVersion+"#"+mdbVersion;
			}else {
				return this.unknownDm;
			}
		}
	}


	/**
	 * Creates gbin meta data with given attributes
	 * @param gbinVersionNumber the gbin file version this meta data relates to
	 * @param chunks the list of chunks with meta data information
	 */
	public GbinMetaData(int gbinVersionNumber, List<ChunkMetaData> chunks) {
		this.gbinVersionNumber = gbinVersionNumber;
		this.chunkList = chunks;
	}

	/**
	 * Get the version number of the gbin format in the file.
	 * 
	 * @return The gbin format version.
	 */
	public int getGbinVersionNumber(){
		return gbinVersionNumber;
	}
	
	/**
	 * Get the total count of objects in all chunks.  Attribute header chunks are not counted.
	 * 
	 * @return Total no. of objects.
	 */
	public long getTotalElementCount(){
		long total = 0;
		for (GbinMetaData.ChunkMetaData chunk:chunkList){
			total+=chunk.numElements;
		}
		return total;
	}
	
	/**
	 * Generate a sorted list of the unique solution ids present in 
	 * the chunks. Returns null if any chunk has no solution id list.
	 * 
	 * @return sorted list of solution ids (as long)
	 */
	public long[] getSolutionIdList() {
		boolean oneChunkIsNull = false;
		TreeSet<Long> solutionIdList = null;
		for (GbinMetaData.ChunkMetaData chunk:chunkList){
			if (chunk.solutionIdList == null) {
				oneChunkIsNull = true;
			} else {
				if (solutionIdList == null){
					solutionIdList = new TreeSet<Long>();
				}
				for (long l:chunk.solutionIdList){
					solutionIdList.add(l);
				}
			}
		}
		if (oneChunkIsNull || solutionIdList == null) {
			return null;
		}
		long[] result = new long[solutionIdList.size()];
		int i = 0;
		for (Long v:solutionIdList){
			result[i++] = v;
		}
		return result;
	}
	
	/**
	 * Get the list of chunks in the file, in chunk order. 
	 * 
	 * @return List of chunks.
	 */
	public List<ChunkMetaData> getChunkList() {
		return chunkList;
	}
	
	
	
	
	private String getChunkDmDesc(ChunkMetaData chunk){
		StringBuilder chunkDesc = new StringBuilder();
		if (chunk.unknownDm != null){
			chunkDesc.append(indent);
			chunkDesc.append("Header (unrecognised): "+chunk.unknownDm+"\n");
		}else{
			chunkDesc.append(indent);
			chunkDesc.append("Mdb data model version: "+chunk.mdbVersion+"\n");				
			chunkDesc.append(indent);
			chunkDesc.append("Dpc data model version: "+chunk.dpcVersion+"\n");				
		}				
		return chunkDesc.toString();
	}
	
	private String getChunkClassDesc(ChunkMetaData chunk){		
		String desc = chunk.className;
		if (desc != null){
			try {
				Class.forName(chunk.className);
				desc = desc + " (confirmed class exists)";
			}catch (Throwable t){
				desc = desc + " (class not found)";
			}				
		}else{
			desc = "No objects found";
		}			
		return desc;
	}	
	
	private String getChunkCountString(ChunkMetaData chunk){
		StringBuilder chunkDesc = new StringBuilder();
		chunkDesc.append(chunk.numElements + " element");
		if (chunk.numElements != 1){
			chunkDesc.append("s");
		}		
		return chunkDesc.toString();
	}

	
	
	/**
	 * Get a string describing the meta-data.  The default implementation
	 * just calls buildDescription without the detailed breakdown.
	 * 
	 * @return A description of the meta-data, suitable for presentation to a user
	 * 
	 * @see GbinMetaData#buildDescription(boolean)
	 */
	@Override
	public String toString(){
		return buildDescription(false);
	}
	



	/**
	 * 
	 * Build a textual description of the meta-data, optionally with a breakdown by chunk
	 * or file.
	 *  
	 * @param showChunkBreakdown true if chunk breakdown is required
	 * @return Description of file (multi-line string)
	 */
	public String buildDescription(boolean showChunkBreakdown) {
		
		StringBuilder sbSummaryDescription = new StringBuilder();
		
		
		sbSummaryDescription.append("Summary\n\n");
		sbSummaryDescription.append(indent);
		sbSummaryDescription.append("Gbin format: v"+getGbinVersionNumber()+"\n");
		
		
		int refClassname = -1;
		int refDmKey = -1;
		long totalCount = 0;
		
		boolean allSameClass = true, allSameDm = true, hasUnrecognisedDms = false;
		
		int attributeChunks = 0;
		int dataChunks = 0;
		
		
		for (int i = 0; i < chunkList.size(); i++) {
			ChunkMetaData chunk = chunkList.get(i);			
			
			if (ATTRIBUTE_CHUNK.equals(chunk.className)){
				attributeChunks++;
			}else{
				dataChunks++;
				if (chunk.className != null){
					if (refClassname == -1) {
						refClassname = i;
					} else {
						allSameClass &= chunkList.get(refClassname).className.equals(chunk.className);
					}
				}
				if (refDmKey == -1){
					refDmKey = i;
				}else{
					allSameDm &= chunkList.get(refDmKey).dmKey().equals(chunk.dmKey());
				}						
				hasUnrecognisedDms|=(chunk.unknownDm != null);
									

				
				totalCount += chunk.numElements;
			}
		}
		
		if (dataChunks != 0){
			if (refDmKey == -1){
				sbSummaryDescription.append(indent);
				sbSummaryDescription.append("No data model information");
			}else if (hasUnrecognisedDms){
				sbSummaryDescription.append(indent);
				sbSummaryDescription.append("Unrecognised data model information\n");
			}else if (allSameDm){
				sbSummaryDescription.append(this.getChunkDmDesc(chunkList.get(refDmKey)));
			}else{
				sbSummaryDescription.append(indent);
				sbSummaryDescription.append("Mixed data model versions\n");
			}
		
			sbSummaryDescription.append(indent);
			if (refClassname == -1) {
				sbSummaryDescription.append("Object type: No objects found\n");				
			} else if (allSameClass) {
				sbSummaryDescription.append("Object type: "+this.getChunkClassDesc(chunkList.get(refClassname))+"\n");
			} else {
				sbSummaryDescription.append("Object type: Mixed content\n");
			}
		}

		sbSummaryDescription.append(indent);
		sbSummaryDescription.append("Number of data chunks: "+dataChunks+"\n");
		
		if (attributeChunks != 0){
			sbSummaryDescription.append(indent);
			sbSummaryDescription.append("Number of attribute chunks: "+attributeChunks+"\n");
		}
		
		
		sbSummaryDescription.append(indent);
		sbSummaryDescription.append("Total number of objects: "+totalCount+"\n");
			
		
		if (!showChunkBreakdown){
			return sbSummaryDescription.toString();
		}

		StringBuilder sbFullDescription = new StringBuilder();
						
			
		for (int i = 0; i < chunkList.size(); i++) {
			ChunkMetaData chunk = chunkList.get(i);			
			StringBuilder chunkDesc = new StringBuilder();
			

			chunkDesc.append("Chunk "+(i+1)+":");		
			

			if (ATTRIBUTE_CHUNK.equals(chunk.className)){
				chunkDesc.append(" Attribute information");
			}else {		


				if (allSameDm && allSameClass) {
					chunkDesc.append(" "+this.getChunkCountString(chunk));
				} else {
					chunkDesc.append("\n");
					if (!allSameDm)
						chunkDesc.append(getChunkDmDesc(chunk));
					
					if (!allSameClass) {
						chunkDesc.append(indent);
						chunkDesc.append("First object type: "+this.getChunkClassDesc(chunk)+"\n");						
					}
					
					chunkDesc.append(indent);
					chunkDesc.append("Number of elements: "+this.getChunkCountString(chunk)+"\n");
				}
			}
			
			sbFullDescription.append(chunkDesc);
			
			sbFullDescription.append("\n");
		}
			
		return sbSummaryDescription + "\n" + sbFullDescription;
		
	}
	
	
	
	
	
	
	
	
	/**
	 * Read the meta data of every chunk delivered by the given zip stream iterator.
	 * 
	 * @param gbinVersion version of Gbin file to read
	 * @param zIt iterator reading zip streams
	 * @return Gbin meta data object
	 * @throws GaiaDataAccessException if the chunks cannot be read
	 */
	public static GbinMetaData readMetaData(int gbinVersion, Iterator<ZipInputStream> zIt) throws GaiaDataAccessException{
		List<ChunkMetaData> list = new ArrayList<ChunkMetaData>();
		int chunkNumber = 0;
		try {
			try {
					while (zIt.hasNext()) {
						ZipInputStream zis = zIt.next();
						ZipEntry ze = zis.getNextEntry();
	
						ChunkMetaData metaData = new ChunkMetaData();
	
						
						chunkNumber++;
						
						String name = ze.getName();
						if (name.contains(GaiaRootTableAttributes.class.getSimpleName())) {
							metaData.className = ATTRIBUTE_CHUNK;
						} else {
							Pattern pattern = Pattern.compile("mdb:(.*)dpc:(.*)rows:(.*)");
							Matcher matcher = pattern.matcher(name);
												
							if (matcher.matches()) {
								metaData.mdbVersion = matcher.group(1);
								String dpcModel = matcher.group(2);
								if ("null".equals(dpcModel)) {
									dpcModel = "not specified";
								}
								metaData.dpcVersion = dpcModel;
							}else{
								metaData.unknownDm = name;
							}																
							
							ArrayListProperties arrayListProps = ArrayListProperties.discover(zis);
							
							metaData.numElements = arrayListProps.getArrayListSize();
							metaData.className = arrayListProps.getFirstObjectName();							
						}												
						zis.closeEntry();
						list.add(metaData);
					}
				} catch (UndeclaredThrowableException ex) {
					if (ex.getCause() instanceof IOException) {
						throw (IOException) ex.getCause();
					} else if (ex.getCause() instanceof ClassNotFoundException) {
						throw (ClassNotFoundException) ex.getCause();
					} else {
						throw ex;
					}
				}
		}catch (IOException e){
			throw new GaiaDataAccessException("IO error reading gbin file", e);
		}catch (ClassNotFoundException e){
			throw new GaiaDataAccessException("Class exception reading gbin file", e);
		}	

		return new GbinMetaData(gbinVersion,list);
	}
	
}
