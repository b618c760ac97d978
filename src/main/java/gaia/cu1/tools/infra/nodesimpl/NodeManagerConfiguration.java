package gaia.cu1.tools.infra.nodesimpl;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Configuration of a node: the task types it runs. In XML (XStream), a NodeManagerConfiguration element holding one
 * TaskConfiguration element per task type.
 */
@XStreamAlias("NodeManagerConfiguration")
public class NodeManagerConfiguration implements Serializable {

    private static final long serialVersionUID = 1L;

    @XStreamImplicit
    protected List<TaskConfiguration> tasks = new ArrayList<TaskConfiguration>();

    public List<TaskConfiguration> getTasks() {
        return tasks;
    }
}
