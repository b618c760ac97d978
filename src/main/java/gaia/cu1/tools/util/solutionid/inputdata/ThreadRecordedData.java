package gaia.cu1.tools.util.solutionid.inputdata;

import gaia.cu1.mdb.cu1.solutionid.dm.InputDataUsed;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The input data used by one thread: one {@link InputDataUsed} record per data-model type and solution id of the
 * objects recorded. The record type is the data-model definition named by the property
 * {@link #DM_CLASS}, the types named (space-separated) by {@link #SKIP_CLASSES} are not recorded.
 */
public class ThreadRecordedData {

    /** Property naming the data-model definition of the records */
    private static final String DM_CLASS = InputDataTracker.class.getName() + ".dmClass";

    /** Property listing the data-model types not recorded */
    private static final String SKIP_CLASSES = InputDataTracker.class.getName() + ".skipClasses";

    private final Map<String, InputDataUsed> records = new LinkedHashMap<String, InputDataUsed>();

    /** The last objects recorded, so that an object recorded again and again costs little */
    private Object[] buffer = new Object[8];

    private int next;

    public void setMaxBufferSize(int maxBufferSize) {
        buffer = new Object[maxBufferSize];
        next = 0;
    }

    /**
     * Records the data-model type and solution id of an object (a {@link GaiaRoot}; others are ignored).
     * 
     * @param buffered whether the object may be one of the last ones recorded, which are then passed over
     */
    public void recordInputDataUsed(Object data, boolean buffered) throws GaiaException {
        if (!(data instanceof GaiaRoot)) {
            return;
        }
        if (buffered) {
            for (Object o : buffer) {
                if (o == data) {
                    return;
                }
            }
            if (buffer.length > 0) {
                buffer[next] = data;
                next = (next + 1) % buffer.length;
            }
        }
        String type = ObjectFactory.getDefinitionClass(data.getClass()).getName();
        long solutionId = ((GaiaRoot) data).getSolutionId();
        String key = type + ":" + solutionId;
        if (records.containsKey(key) || Arrays.asList(PropertyLoader.getArray(SKIP_CLASSES)).contains(type)) {
            return;
        }
        InputDataUsed record = newRecord();
        record.setInputDmType(type);
        record.setInputSolutionId(solutionId);
        records.put(key, record);
    }

    private static InputDataUsed newRecord() throws GaiaException {
        String name = PropertyLoader.getProperty(DM_CLASS);
        try {
            return new ObjectFactory<InputDataUsed>(name == null ? InputDataUsed.class : Class.forName(name.trim()))
                    .getObject();
        } catch (ClassNotFoundException e) {
            throw new GaiaConfigurationException("Unknown data-model class in " + DM_CLASS + ": " + name, e);
        }
    }

    /**
     * @return the records, in the order they were made
     */
    public List<InputDataUsed> getRecords() {
        return new ArrayList<InputDataUsed>(records.values());
    }

    /**
     * Forgets the records and the objects recorded.
     */
    public void clear() {
        records.clear();
        Arrays.fill(buffer, null);
    }
}
