// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu1.scanlaw.dmimpl;

import gaia.cu1.mdb.cu1.scanlaw.dm.DensityRegion;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link DensityRegion}.
 */
public class DensityRegionImpl extends GaiaRootImpl implements DensityRegion {

    private static final long serialVersionUID = 1L;

    private double ra;
    private double dec;
    private double radius;
    private String regionName;

    public DensityRegionImpl() {
    }

    /** The id is not kept. */
    public DensityRegionImpl(long id, double ra, double dec, double radius, String regionName) {
        this.ra = ra;
        this.dec = dec;
        this.radius = radius;
        this.regionName = regionName;
    }

    public double getRa() {
        return ra;
    }

    public void setRa(double ra) {
        this.ra = ra;
    }

    public double getDec() {
        return dec;
    }

    public void setDec(double dec) {
        this.dec = dec;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }
}
