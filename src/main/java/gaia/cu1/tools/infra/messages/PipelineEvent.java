/*
 * A message carrying a required type and optional free text.
 */
package gaia.cu1.tools.infra.messages;

public class PipelineEvent extends AbstractMessage {

	protected String type = null;
	protected String message = "";

	public PipelineEvent(String type, String message) {
		// A null or blank type such as " " is rejected. A null message replaces the "" default.
		if ((type == null) || (type.trim().equals(""))) {
			throw new RuntimeException("type can not be null");
		}
		
		this.type = type;		
		this.message = message;
	}

	public String getType() {
		return type;
	}

	public String getMessage() {
		return message;
	}	
}
