package gaia.cu1.tools.util.solutionid.inputdata;

import gaia.cu1.mdb.cu1.solutionid.dm.InputDataUsed;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.exception.GaiaException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Gathers the input-data records that runs stored (see {@link InputDataTracker}) in an auxiliary store, and reads
 * those of a solution id.
 */
public class InputDataPopulator {

    /**
     * Adds to the auxiliary store the records of the input store that it does not hold yet.
     */
    public void updateInputData(JdbcStore inputStore, JdbcStore auxStore) throws GaiaException {
        auxStore.createTableIfMissing(InputDataUsed.class);
        if (!inputStore.hasTable(InputDataUsed.class)) {
            return;
        }
        ObjectFactory<InputDataUsed> factory = new ObjectFactory<InputDataUsed>(InputDataUsed.class);
        Set<String> known = new HashSet<String>();
        for (InputDataUsed d : factory.getObjects(auxStore.lookup(InputDataUsed.class))) {
            known.add(key(d));
        }
        for (InputDataUsed d : factory.getObjects(inputStore.lookup(InputDataUsed.class))) {
            if (known.add(key(d))) {
                auxStore.addObject(d);
            }
        }
        auxStore.commit();
    }

    private static String key(InputDataUsed d) {
        return d.getSolutionId() + " " + d.getInputDmType() + " " + d.getInputSolutionId();
    }

    /**
     * @return the input data recorded for the solution id in the store
     */
    public ArrayList<InputDataUsed> getInputDataForSolutionId(long solutionId, JdbcStore store) throws GaiaException {
        return new ArrayList<InputDataUsed>(Arrays.asList(new ObjectFactory<InputDataUsed>(InputDataUsed.class)
                .lookupBySolutionId(store, solutionId)));
    }
}
