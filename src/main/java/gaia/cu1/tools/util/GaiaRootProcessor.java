package gaia.cu1.tools.util;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Plug-in of {@link GbinFileProcessor} that gets every object of the files (needs a public no-argument
 * constructor). It may be called from several threads at once.
 */
public interface GaiaRootProcessor {

    void process(GaiaRoot object);

    /**
     * Called once, after the last object of the last file.
     */
    void allGbinFilesProcessed();
}
