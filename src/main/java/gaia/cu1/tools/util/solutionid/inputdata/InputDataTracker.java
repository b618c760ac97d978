package gaia.cu1.tools.util.solutionid.inputdata;

import gaia.cu1.mdb.cu1.solutionid.dm.InputDataUsed;
import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;

import java.util.List;

/**
 * Records, per thread, which input data (data-model type and solution id) a run used: the objects read through
 * {@link gaia.cu1.tools.dal.ObjectFactory} and those the callers pass. The records are stored with the solution id
 * of the run (see {@link ThreadRecordedData} for the properties that configure them).
 */
public final class InputDataTracker {

    private static final ThreadLocal<ThreadRecordedData> recorded = ThreadLocal.withInitial(ThreadRecordedData::new);

    private InputDataTracker() {
    }

    /**
     * Records the data-model type and solution id of an object used as input by the current thread.
     */
    public static void recordInputDataUsed(Object data) throws GaiaException {
        recorded.get().recordInputDataUsed(data, true);
    }

    /**
     * @return the input data recorded by the current thread, one record per type and solution id
     */
    public static List<InputDataUsed> getRecordedInputDataUsed() {
        return recorded.get().getRecords();
    }

    /**
     * Stores the records of the current thread in the default store, with the solution id of the run, and forgets
     * them.
     */
    public static void storeRecordedInputDataUsed(long solutionId) throws GaiaException {
        List<InputDataUsed> records = getRecordedInputDataUsed();
        if (!records.isEmpty()) {
            Store store = GaiaFactory.getStore();
            for (InputDataUsed record : records) {
                if (store instanceof DatabaseStore) {
                    ((DatabaseStore) store).createTableIfMissing(record.getClass());
                }
                record.setSolutionId(solutionId);
                store.addObject(record);
            }
            store.commit();
        }
        recorded.get().clear();
    }
}
