package gaia.cu1.tools.infra;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * A task that runs the objects of a whiteboard job through its {@link DataTaker}s.
 * 
 * @param <T> the type of the objects
 */
public interface DataTrain<T extends GaiaRoot> {
}
