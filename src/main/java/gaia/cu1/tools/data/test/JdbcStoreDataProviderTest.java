/*
 * Stores three objects in a temporary database with solution ids 1, 2 and 2. It then checks that
 * the generic data provider loads only the two with solution id 2, and all three when no id is
 * given.
 */
package gaia.cu1.tools.data.test;

import gaia.cu1.gaiatools.test.dm.AgisSource;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.util.Collection;

import org.junit.Assert;
import org.junit.Test;

/**
 * Loads the objects of a type from a database through the configured data provider (JdbcStoreDataProvider).
 */
public class JdbcStoreDataProviderTest extends GaiaJunit4TestCase {

    @Test
    public void testLoadData() throws GaiaException {
        TestDatabase db = TestDatabase.temporaryDatabase().withDefaultPropertiesSet().withEmptyTable(AgisSource.class);
        try {
            // The index of each object becomes its alpha, so the two objects with solution id 2
            // have alphas 1 and 2.
            long[] solutionIds = { 1, 2, 2 };
            for (int i = 0; i < solutionIds.length; i++) {
                AgisSource s = new ObjectFactory<AgisSource>(AgisSource.class).getObject();
                s.setSolutionId(solutionIds[i]);
                s.setAlpha(i);
                db.jdbcStore().addObject(s);
            }
            db.jdbcStore().commit();
            Collection<AgisSource> loaded = GaiaFactory.getGenericDataProvider().loadData(AgisSource.class,
                    new long[] { 2 });
            Assert.assertEquals(2, loaded.size());
            double alphas = 0;
            for (AgisSource s : loaded) {
                Assert.assertEquals(2, s.getSolutionId());
                alphas += s.getAlpha();
            }
            // The alphas must sum to 1 + 2 = 3, which confirms that the right two rows came back,
            // whatever their order.
            Assert.assertEquals(1 + 2, alphas, 0);
            // the default solution id stands for all
            Assert.assertEquals(3, GaiaFactory.getGenericDataProvider().loadData(AgisSource.class).size());
        } finally {
            // This runs even when an assertion fails, so the temporary database is always disposed
            // of.
            db.dispose();
        }
    }
}
