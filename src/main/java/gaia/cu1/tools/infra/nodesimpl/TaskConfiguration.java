package gaia.cu1.tools.infra.nodesimpl;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.io.Serializable;

/**
 * Configuration for an individual task type. It can control how many instances of a task type to run on a node simultaneously.
 * 
 */
@XStreamAlias("TaskConfiguration")
public class TaskConfiguration implements Serializable {
	/**
	 * Fields are serialised by XStream as attributes of a TaskConfiguration element.
	 */
	@XStreamAsAttribute
	protected String taskName = null;
	/**
	 * Negative means unlimited. Zero means the task is never offered by filterByThreadLimit.
	 */
	@XStreamAsAttribute
	protected int limit = 1;
	/**
	 * In megabytes; the scheduling filters convert it to bytes before comparing.
	 */
	@XStreamAsAttribute
	protected long requiredMemory = 0;

	/**
	 * 
	 * @param taskName
	 *            canonical task name
	 * @param limit
	 *            number of tasks of this type allowed to run in parallel. Negative limits mean unlimited numbers. 1 means only one.
	 * @param requiredMemory
	 *            Required memory in megabytes.
	 */
	public TaskConfiguration(String taskName, int limit, long requiredMemory) {
		this.taskName = taskName;
		this.limit = limit;
		this.requiredMemory = requiredMemory;
	}

	public String getTaskName() {
		return taskName;
	}

	public int getLimit() {
		return limit;
	}

	public long getRequiredMemory() {
		return requiredMemory;
	}

}
