package gaia.cu1.tools.dal.table;

import java.io.Serializable;

/**
 * A named value that holds for a whole table (data-model type) rather than for one of its rows.
 */
public class GaiaAttribute implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    private final Object value;

    private final String units;

    private final String description;

    public GaiaAttribute(String name, Object value, String units, String description) {
        this.name = name;
        this.value = value;
        this.units = units;
        this.description = description;
    }

    String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
