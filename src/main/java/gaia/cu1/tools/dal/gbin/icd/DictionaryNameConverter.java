package gaia.cu1.tools.dal.gbin.icd;

/**
 * Gives the name of a data-model type in the data dictionary.
 */
public interface DictionaryNameConverter {

    /**
     * @param className the name of a data-model definition, e.g. "gaia.cu1.mdb.cu3.agis.dm.Source"
     * @return its dictionary name, a path relative to the dictionary's root
     */
    String dictionaryNameFromClassName(String className);
}
