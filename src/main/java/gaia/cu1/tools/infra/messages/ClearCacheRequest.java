package gaia.cu1.tools.infra.messages;

/**
 * A message requesting cache clearing in the processing modules.
 * 
 * The module(s) to clear cache in are specified by both the system and the class name of the module.
 * 
 *
 */
public class ClearCacheRequest extends AbstractMessage {
	
	protected String system = null;
	protected String className = null;
	
	/**
	 * Constructor
	 * 
	 * @param system Name of the system (i.e. clustering-iter-x) where the cache will be cleared
	 * @param className Name of the class implementing the SM, Iteration or Pipeline whose cache will be cleared
	 */
	public ClearCacheRequest(String system, String className) {
		this.system = system;
		this.className = className;
	}
	
	public String getSystem() {
		return system;
	}
	
	public String getClassName() {
		return className;
	}
}
