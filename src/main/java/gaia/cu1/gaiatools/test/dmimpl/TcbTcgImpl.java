/*
 * Bean backing TcbTcg that holds a two-dimensional coefficient array t, the key nInt and nOrder.
 */
package gaia.cu1.gaiatools.test.dmimpl;

import gaia.cu1.gaiatools.test.dm.TcbTcg;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/** Implementation of {@link TcbTcg}. */
public class TcbTcgImpl extends GaiaRootImpl implements TcbTcg {

    private static final long serialVersionUID = 1L;

    private double[][] t;
    private int nInt;
    private int nOrder;

    public double[][] getT() { return t; }
    @Override public void setT(double[][] t) { this.t = t; }
    @Override public int getNInt() { return nInt; }
    /**
     * Public on the bean only: TcbTcg exposes just getNInt, so code typed against the interface
     * can read nInt but not set it.
     */
    public void setNInt(int nInt) { this.nInt = nInt; }
    @Override public int getNOrder() { return nOrder; }
    @Override public void setNOrder(int nOrder) { this.nOrder = nOrder; }
}
