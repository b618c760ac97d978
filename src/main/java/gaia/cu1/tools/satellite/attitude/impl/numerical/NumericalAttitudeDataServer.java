package gaia.cu1.tools.satellite.attitude.impl.numerical;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.attitude.impl.BaseAttitudeDataServer;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.Gti;
import gaia.cu1.tools.time.GtiList;
import gaia.cu1.tools.time.PhysicalTime;

/**
 * Abstract base class for numerical attitudes.
 * Defines the common methods for all the different
 * realizations.
 */
public abstract class NumericalAttitudeDataServer<A extends Attitude> extends BaseAttitudeDataServer<A>{

    /* ======================================================================
     * Members
     * =====================================================================*/
    
    /** A marker for valid spline intervals. */
    protected GtiList<PhysicalTime> gtis;
    
    /* ======================================================================
     * Methods
     * =====================================================================*/
    
    /**
     * Reads the data (knots and associated data) 
     * @throws GaiaException 
     */
    public abstract void initialize() throws GaiaException;
    
    /**
     * Checks if the requested time is valid
     * @param t Time in GaiaTime
     * @return True if time is valid, False otherwise
     */
	public boolean isValid(GaiaTime t) {
		// gtis must be set before this is called; a time is valid only when it falls inside one of
		// the intervals.
		return (gtis.inside(t)!=null);
	}

    
    /**
     * Return a copy of the GTI list
     */
    @SuppressWarnings("unchecked")
	public GtiList<PhysicalTime> getGtis() {
        // The copy is rebuilt interval by interval, so later changes to it do not alter this
        // server's list.
        @SuppressWarnings("rawtypes")
		GtiList<PhysicalTime> gtisCopy = new GtiList();
        int nGtis = this.gtis.size();
        for(int n=0; n<nGtis; n++){
            Gti<PhysicalTime> gti = this.gtis.get(n);
            PhysicalTime tStart =  gti.getStart();
            PhysicalTime tEnd =  gti.getEnd();
            try {
                gtisCopy.add(tStart, tEnd);
            } catch (GaiaInvalidDataException e) {
                // An interval that add rejects is only printed, so the copy can hold fewer
                // intervals than the original.
                e.printStackTrace();
            }
        }
        return gtisCopy;
    }

	public GaiaTime getStartTime() {
        // Assumes at least one interval, that the first one starts earliest, and that its start is
        // a GaiaTime.
        Gti<PhysicalTime> gti = this.gtis.get(0);
        return (GaiaTime) gti.getStart();
	}

	public GaiaTime getStopTime() {
		// Assumes the last interval ends latest.
		Gti<PhysicalTime> gti = this.gtis.get(this.gtis.size()-1);
        return (GaiaTime) gti.getEnd();
	}




}
