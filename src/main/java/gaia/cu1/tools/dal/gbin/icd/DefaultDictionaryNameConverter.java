package gaia.cu1.tools.dal.gbin.icd;

import org.apache.commons.lang3.StringUtils;

/**
 * The dictionary name is the package path below gaia.cu1.mdb, without the definition package "dm", and the type:
 * "gaia.cu1.mdb.cu3.agis.dm.Source" gives "cu3/agis/Source".
 */
public class DefaultDictionaryNameConverter implements DictionaryNameConverter {

    @Override
    public String dictionaryNameFromClassName(String className) {
        return StringUtils.removeStart(className, "gaia.cu1.mdb.").replaceFirst("\\.dm\\.(?=[^.]+$)", ".")
                .replace('.', '/');
    }
}
