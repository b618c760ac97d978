package gaia.cu1.gaiatools.test.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/** Test data model: a table of time-scale coefficients with a database-generated key (nInt). */
public interface TcbTcg extends GaiaRoot {
    void setT(double[][] t);
    int getNInt();
    int getNOrder();
    void setNOrder(int nOrder);
}
