package gaia.cu1.tools.dmutils;

/**
 * Utilities that decode the packed fields of the records of a data-model type, in one version of the data model.
 */
public interface DmUtils {

    /** @return the version of the data model, e.g. "12.0.0" */
    String getDmVersion();

    /** @return the data-model interface whose records are decoded */
    Class<?> getDmInterface();
}
