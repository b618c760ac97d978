package gaia.cu1.gaiatools.wb.dmimpl;

import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Bean of {@link SimpleJob}.
 */
public class SimpleJobImpl extends GaiaRootImpl implements SimpleJob {

    private static final long serialVersionUID = 1L;

    private long id;

    private long solutionId;

    private String message;

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public long getSolutionId() {
        return solutionId;
    }

    @Override
    public void setSolutionId(long solutionId) {
        this.solutionId = solutionId;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }
}
