package gaia.cu1.tools.dal;

import gaia.cu1.tools.util.props.PropertyLoader;

/**
 * Gives the solution id of the data to use for each data-model type: the one configured under
 * <code>gaia.cu1.tools.dal.SolutionIdTracker.&lt;type name&gt;</code>, else the default one
 * (<code>gaia.cu1.tools.dal.SolutionIdTracker.defaultSolutionId</code>), which stands for any solution id.
 */
public class SolutionIdTracker {

    private static final String PREFIX = SolutionIdTracker.class.getName() + ".";

    public long getDefaultSolutionId() {
        return PropertyLoader.getPropertyAsLong(PREFIX + "defaultSolutionId");
    }

    public long getSolutionId(Class<?> dmType) {
        String value = PropertyLoader.getProperty(PREFIX + dmType.getName());
        return value == null ? getDefaultSolutionId() : Long.parseLong(value.trim());
    }
}
