package gaia.cu1.tools.dal.jdbc.test;

/**
 * Data for the tables of tests: a number of objects filled with random values (see
 * {@link TestDatabase#withData(TestData, Class)}).
 */
public enum TestData {

    /** 1000 objects */
    Elementary(1000);

    final int rows;

    TestData(int rows) {
        this.rows = rows;
    }
}
