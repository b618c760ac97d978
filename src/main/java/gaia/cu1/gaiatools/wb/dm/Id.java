package gaia.cu1.gaiatools.wb.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * The last ids given to the whiteboard's jobs and data specs, one row per kind (read and written by the whiteboard's
 * SQL only).
 */
public interface Id extends GaiaRoot {
}
