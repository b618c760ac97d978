package gaia.cu1.tools.satellite.coordtrafo.lpc;

import gaia.cu1.mdb.cu1.dm.AstrometricSource;
import gaia.cu1.mdb.cu3.idt.interm.dm.AstroElementary;
import gaia.cu1.mdb.cu3.localplanecoords.dm.FovTransitInfo;
import gaia.cu1.mdb.cu3.localplanecoords.dm.LpcCentroid;
import gaia.cu1.mdb.cu3.localplanecoords.dmimpl.FovTransitInfoImpl;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.numeric.algebra.GVectorNd;
import gaia.cu1.tools.numeric.leastsquares.Normals;
import gaia.cu1.tools.satellite.attitude.BSplineAttitude;
import gaia.cu1.tools.satellite.coordtrafo.WrsEvent;
import gaia.cu1.tools.satellite.coordtrafo.utils.CoordTrafoUtil;
import gaia.cu1.tools.satellite.definitions.FprsDirection;
import gaia.cu1.tools.satellite.fieldangles.FieldAngleUtils;
import gaia.cu1.tools.satellite.performance.ObsDownweighter;
import gaia.cu1.tools.satellite.telemetry.TransitIdParser;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.NanoSecs;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.DecompositionSolver;
import org.apache.commons.math3.linear.DiagonalMatrix;
import org.apache.commons.math3.linear.LUDecomposition;
import org.apache.commons.math3.linear.MatrixDimensionMismatchException;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.SingularMatrixException;
import org.apache.commons.math3.util.Pair;

/**
 * This service provides methods to calculate the Local Plane Coordinates for
 * CCD transits to become the 'CU3 centroid' LPC table.
 */
public class LpcCentroidCalculator extends BaseLpcCalculator {

    /** Modified Cholesky-decomposed normal matrix Utriangle D U^transpose */
    protected Normals decompN = null;

    /** Downweighter of observations */
    protected ObsDownweighter obsDownweighter = null;


    /**
     * Constructor.
     *
     * @throws GaiaException Thrown if there is a problem with the CGA properties
     */
    public LpcCentroidCalculator() throws GaiaException {

        // The base constructor leaves ogaAttServer null when no OGA attitude is configured.
        // decompN is then left null as well.
        super();

        if (this.ogaAttServer != null) {
            float[] linU = this.ogaAttServer.getAttitudeData().getLinDecompNormals();
            if (linU != null) {
                // decompN is non-null only when an OGA server with decomposed normals exists.
                // getAttitudeStatCovariance relies on this, because it is reached only through the
                // decompN != null branch.
                this.decompN = new Normals(linU, this.ogaAttServer.getAttitudeData().getColProfLinDecompNormals());
            }
            else {
                this.logger.warn("The OGA attitude with solutionId " + this.ogaAttServer.getAttitudeData().getSolutionId() +
                        " does not contain covariance information - cannot estimate uncertainties");
            }
        }
        // This is used by scaleObsSigma for every AL observation error.
        this.obsDownweighter = GaiaFactory.getInstance(false, ObsDownweighter.class);
    }


    /**
     * Method to calculate the LPC centroid from an AstroElementary.
     *
     * @param source Source with astrometric parameters not corrected for
     * Local Plane Coordinates offsets to given epoch.
     * @param aeList List of AstroElementaries for that source.
     * @param solutionId Astrometric solution Id.
     * @return CU3 LpcCentroid for this source
     * @throws GaiaException Thrown if values of transitId inconsistent between
     * different arrays.
     * If transitId is not of a valid Gaia FOV.
     * If ccdRowNumber is out of its valid range (i.e. ..1..4).
     */
    public LpcCentroid computeLpcCentroid(AstrometricSource source,
            List<AstroElementary> aeList,
            long solutionId)
    throws GaiaException {

        // Sets the local triad before any computeAndD call in the loop below.
        setSource(source);

        /* Initialize empty LpcCentroid object */
        LpcCentroid lpcCentr = GaiaFactory.getInstance(false, LpcCentroid.class);
        lpcCentr.setAlpha0(this.alpha0);
        lpcCentr.setDelta0(this.delta0);
        lpcCentr.setSourceId(source.getSourceId());
        lpcCentr.setSolutionId(solutionId);
        // An empty list gives zero transits and an empty transits array.
        int Ntr = aeList.size();
        lpcCentr.setNTransits(Ntr);
        FovTransitInfo[] fovTr = new FovTransitInfo[Ntr];

        int i = 0;
        for (AstroElementary ae : aeList) {

            // The output keeps the iteration order of aeList.
            fovTr[i] = getEffectiveLpcObservation(ae);
            i++;
        }
        lpcCentr.setTransits(fovTr);

        return lpcCentr;
    }


    /**
     * Compute the effective Local Plane Coordinates centroid for a field-of-view
     * transit.
     * @param ae AstroElementary.
     * @return FovTransitInfo Local Plane Coordinate centroid for the FOV transit.
     */
    private FovTransitInfo getEffectiveLpcObservation(AstroElementary ae)
    throws GaiaException {

        /* Split AstroElementary by CCD row */
        Pair<ArrayList<WrsEvent>, int[]> wrsEvents =
            CoordTrafoUtil.convertIdAstroElementrary(ae);
        // obs.get(i) corresponds to transitIdx[i], the index into the per-observation arrays of ae
        // such as observing time, centroid error, gof and dof.
        ArrayList<WrsEvent> obs = wrsEvents.getFirst();
        int[] transitIdx = wrsEvents.getSecond();

        /* Compute LPC's for each CCD row */
        int N = obs.size();
        // Each entry holds the AL value first and the AC value second, as computeAndD returns
        // them. mergeObservations reads them by FprsDirection index, so those indices must follow
        // the same order.
        double[][] lpcCoords = new double[N][];

        for (int i=0; i<N; i++) {
            lpcCoords[i] = computeAndD(obs.get(i));
        }

        FovTransitInfo lpc = new FovTransitInfoImpl();
        lpc.setTransitId(ae.getTransitId());

        /* Weighted LPC's */
        WeightedLpcCoords lpcMerged = mergeObservations(ae, transitIdx, lpcCoords);

        for (FprsDirection dir : FprsDirection.values()) {

            // Position & standard deviation in LPC
            int dirIdx = dir.getIndex();
            float c = (float) GMath.radToMas(lpcMerged.c[dirIdx]);
            // Without decompN the weights are unit matrices, so the derived sigma carries no
            // statistical meaning and NaN is stored instead.
            float sigma = (this.decompN != null) ?
                    (float) GMath.radToMas(lpcMerged.sigma[dirIdx]) :
                        Float.NaN;

                    if (dir.isAl()) {

                        lpc.setCentroidPosAl(c);
                        lpc.setCentroidPosErrorAl(sigma);

                        // Parallax factors and scan angle are evaluated once per FOV transit, at
                        // the weighted effective time tTilde. That time is only set in the AL
                        // branch of mergeObservations.
                        double[] varPiFactTheta = this.getParallaxFactorsTheta(lpcMerged.tTilde);

                        lpc.setObsTime(lpcMerged.tTilde.toObmt());
                        lpc.setVarPiFactorAl((float) varPiFactTheta[0]);
                        lpc.setVarPiFactorAc((float) varPiFactTheta[1]);
                        lpc.setScanPosAngle(varPiFactTheta[2]);
                    }
                    else {
                        lpc.setCentroidPosAc(c);
                        lpc.setCentroidPosErrorAc(sigma);

                    }
        }
        return lpc;
    }


    /**
     * Combined LPC position, uncertainty and timestamp.
     */
    private class WeightedLpcCoords {
        /**
         * Both arrays are indexed by FprsDirection index. Values are in radians.
         */
        public double[] c = new double[2];
        public double[] sigma = new double[2];
        public GaiaTime tTilde;
    }


    /*
     * Compute weighted LPC's from different CCD logs & timestamps
     */
    private WeightedLpcCoords mergeObservations(AstroElementary ae, int[] transitIdx,
            double[][] lpcCoords)
    throws GaiaException {

        // There is one N x N weight matrix per direction, with N the number of valid observations
        // in this transit.
        RealMatrix[] pMat = getWeightMatrix(transitIdx, ae);  // P = (C_obs + C_stat + C_fit)^{-1}

        WeightedLpcCoords res = new WeightedLpcCoords();

        for (FprsDirection dir : FprsDirection.values()) {

            int dirIdx = dir.getIndex();

            /* Sum weights */
            int N = lpcCoords.length;
            // weightI[i] is the sum of column i of P, and sigmaInvSq is the sum of all entries of
            // P. The result is the weighted least-squares estimate of one constant position: c =
            // (sum of weightI[i] x_i) / sigmaInvSq.
            double[] weightI = new double[N];
            double sigmaInvSq = 0;
            for (int i=0; i<N; i++) {
                weightI[i] = 0;
                for (int j=0; j<N; j++) {
                    weightI[i] += pMat[dirIdx].getEntry(j,i);
                }
                sigmaInvSq = sigmaInvSq + weightI[i];
            }
            // With unit weights and N = 3, each weight is 1, sigma2 = 1/3, c is the plain mean and
            // sigma = 1/sqrt(3). With N = 0, sigmaInvSq stays 0, sigma2 becomes infinite and the
            // position becomes NaN.
            double sigma2 = 1. / sigmaInvSq;

            /* LPC location */
            double c = 0;
            for (int i=0; i<N; i++) {
                c += weightI[i] * lpcCoords[i][dirIdx];
            }
            res.c[dirIdx] = sigma2 * c;
            res.sigma[dirIdx] = Math.sqrt(sigma2);

            /* AL only: effective timestamp of combined measurement */
            if (dir == FprsDirection.AL) {
                // The same weights average the observation times, in TCB days. Two equally
                // weighted observations give their midpoint.
                double tDays = 0;
                for (int i=0; i<N; ++i) {
                    // Observing times are stored as OBMT and converted to TCB before averaging.
                    GaiaTime tObs = TimeFactory.newGaiaTimeTcbFromObmt(ae.getObservingTime()[transitIdx[i]]);
                    tDays += weightI[i] * new NanoSecs(tObs.getElapsedNanoSecs()).asDays();
                }
                res.tTilde = TimeFactory.newGaiaTimeFromNsTcb(Days.asNanoSecs(tDays * sigma2));
            }
        }

        return res;
    }


    /**
     * Method to compute the data weight matrix defined as inverse of the summed
     * observation, attitude static and attitude fit covariance matrices.
     * @param transitIdx Indices of valid transits for current transit Id.
     * @param ae AstroElementary for current transit Id (i.e. AstroStrip must be of
     * length 1).
     * @return Weight matrices for the 2 local dimensions (along- & across-scan).
     */
    protected RealMatrix[] getWeightMatrix(int[] transitIdx, AstroElementary ae) {

        // The fallback unit matrices must have the same dimension as the number of LPC values
        // being merged.
        int nValidTransits = transitIdx.length;

        if (this.decompN != null) {
            try {
                /* Observation residual covariance matrix */
                RealMatrix[] covar = getObsCovariance(transitIdx, ae);

                /* Attitude static variation covariance matrix */
                RealMatrix[] covarStat = getAttitudeStatCovariance(transitIdx, ae);

                /* Attitude fit covariance matrix contribution */
                RealMatrix[] covarFit = getAttitudeFitCovariance(transitIdx, ae);

                /* Invert to get data weight matrix */
                for (int i=0; i<covar.length; i++) {

                    // The three covariance parts are summed before inversion. P is the inverse of
                    // the total, not the sum of the separate inverses.
                    covar[i] = covar[i].add(covarStat[i]).add(covarFit[i]);

                    // A singular total covariance replaces only this direction's matrix with
                    // unity. The other direction keeps its computed weights.
                    DecompositionSolver solver = new LUDecomposition(covar[i]).getSolver();
                    try {
                        covar[i] = solver.getInverse();
                    }
                    catch (SingularMatrixException e) {
                        this.logger.warn("Cannot construct weight matrix for AstroElementary " +
                                ae.getTransitId() + " - continue with unity matrix" + e.getMessage());
                        covar[i] = getUnityMatrix(nValidTransits);
                    }
                }
                return covar;
            }
            catch (MatrixDimensionMismatchException | GaiaException e) {
                this.logger.warn("Trying to add covariance matrices of different dimensions " +
                        "- something is very wrong - will continue with unity matrices: " +
                        e.getMessage());
            }
        }

        /* Otherwise: return unity matrices */
        return new RealMatrix[] {getUnityMatrix(nValidTransits), getUnityMatrix(nValidTransits)};
    }



    /**
     * Method to compute along-scan (AL) and across-scan (AC) observation
     * covariance matrix.
     * @param transitIdx Indices of valid transits for current transit Id.
     * @param ae AstroElementary for current transit Id (i.e. AstroStrip must be of
     * length 1).
     * @return Observation covariance matrices in along-scan and across-scan dimension.
     */
    protected RealMatrix[] getObsCovariance(int[] transitIdx, AstroElementary ae) {

        int nValidTransits = transitIdx.length;

        /* Observation residual covariance matrices: observation covariances for
         * along-scan and across scan.
         * Observational covariances      covarObs[0] = along-scan.
         *                                covarObs[1] = across-scan.
         */
        RealMatrix[] covarObs = getEmptyMatrices(nValidTransits);

        /* Loop over observations taken for AL & AC to fill in diagonal elements */
        double[] sigma = new double[2];
        for (int i=0; i<nValidTransits; ++i) {

            /* AL variance in rad. */
            int idx  = transitIdx[i];
            // The product of scan rate, TDI period and centroid error is taken to be in
            // arcseconds, as the arcsecToRad call implies.
            sigma[0] = GMath.arcsecToRad(
                    BasicParam.Satellite.SCANRATE * 0.001 *
                    BasicParam.Satellite.CCD_TDIPERIOD * ae.getAlCentroidError()[idx]);

            /* Scale observational uncertainties with the downweighting factor */
            sigma[0] = scaleObsSigma(sigma[0], ae.getGof()[idx], ae.getDof()[idx]);

            /* AC variance in rad. (account for 1D solution) */
            boolean have1D = (ae.getMu().length <= 1);
            // A 1D solution has a single mu value, so its error at index 0 applies to every
            // observation. idx is overwritten only for the AC term, after the AL error has used
            // it.
            if (have1D) {
                idx = 0;
            }
            // Multiplying by 1000 turns the mas pixel scale into microarcseconds for microasToRad.
            sigma[1] = GMath.microasToRad(
                    ae.getMuError()[idx] * 1000. *
                    BasicParam.Satellite.CCD_PIXELANGULARAREA_AC_MILLIARCSECOND);

            /* Diagonal terms */
            for (int j=0; j<2; ++j) {
                // Only diagonal entries are set, so observations are treated as uncorrelated.
                // Off-diagonal entries stay zero.
                covarObs[j].setEntry(i, i, sigma[j] * sigma[j]);
            }
        }
        return covarObs;
    }


    /**
     * Scale the observational \p sigma value based on the given \a gof and
     * \a dof.
     *
     * @param sigmaObs Sigma (formal error) of the observation (measurement or
     * fit)
     * @param gof Goodness of fit of the measurement or fit
     * @param numDegFree Number of degrees of freedom
     * @return The scaled \p sigma value
     */
    protected double scaleObsSigma(
            double sigmaObs,
            double gof,
            short numDegFree) {

        // A weight of 1 leaves sigma unchanged. A weight of 0 makes sigma infinite, and that
        // observation's weight in P becomes zero.
        return sigmaObs / Math.sqrt(this.obsDownweighter.getWeight(gof, numDegFree));
    }


    /**
     * Method to compute along-scan (AL) and across-scan (AC) attitude
     * static variation component of the residual covariance matrix.
     * @param transitIdx Indices of valid transits for current transit Id.
     * @param ae AstroElementary for current transit Id (i.e. AstroStrip must be of
     * length 1).
     * @return Attitude static covariance matrices in along-scan and across-scan dimension.
     */
    protected RealMatrix[] getAttitudeStatCovariance(int[] transitIdx, AstroElementary ae)
    throws GaiaException {

        /* Attitude static covariance matrices: covariances for
         * along-scan and across scan.
         * Attitude static covariances      covarAstat[0] = along-scan.
         *                                  covarAstat[1] = across-scan.
         */
        int nValidTransits = transitIdx.length;
        RealMatrix[] covarAstat = getEmptyMatrices(nValidTransits);

        /* Compute astrometric sensitivity vectors d for AL and AC from the OGA */

        int L = 12;                                             // No of prefit attitude parameters, not counting offset
        // ogaAttServer is non-null here, because this method is reached only when decompN was
        // built, and that requires the OGA server.
        int M = this.ogaAttServer.getSplineOrder();             // Spline order of attitude

        /* Allocate arrays for all Gaia telescopes */
        GVectorNd[][] dVecs = new GVectorNd[nValidTransits][2];

        int  telIdx = TransitIdParser.getFovEnum(ae.getTransitId()).getTelescopeNumber();
        // Row 0 of d is along-scan. The across-scan row depends on the telescope of this FOV, so
        // the AC row is 1 or 2.
        int[] alac = {0,telIdx};  // Along scan (0) and across scan (1 or 2) indices in d

        /* Loop over transits */
        for (int i=0; i<nValidTransits; i++) {

            /* Get the attitude at the observation time from the OGA server */
            int idx  = transitIdx[i];
            GaiaTime t = TimeFactory.newGaiaTimeTcbFromObmt(ae.getObservingTime()[idx]);
            BSplineAttitude att = this.ogaAttServer.getAttitude(t);

            /* Compute sensitivity vector to get AC and AL position error */
            GVectorNd[] d = FieldAngleUtils.computePartialDerivVectors(L, M, att, this.faCalc);

            /* Determine position of first nonzero element */
            int firstNonZeroIdx = 4 * att.getLeftIndex();

            /* Rotate sensitivity vectors to get astrometric field angle sensitivity */
            for (int j=0; j<2; j++) {

                dVecs[i][j] = d[alac[j]];
                // The right-hand side is set and reduced separately for each vector, so the two
                // calls must stay paired inside the loop.
                this.decompN.setRhs(dVecs[i][j]);

                this.decompN.reduceRhs(firstNonZeroIdx);
            }
        }

        /* Compute attitude covariance vector in local dimensions */
        for (int iRow = 0; iRow < nValidTransits; iRow++) {
            // Only the upper triangle is computed, and it is mirrored. The result is symmetric, so
            // the column sums used in mergeObservations equal the row sums.
            for (int iCol = iRow; iCol < nValidTransits; iCol++) {
                for (int di = 0; di < 2; di++) {
                    double coVar = dVecs[iRow][di].dot(dVecs[iCol][di]);
                    covarAstat[di].setEntry(iRow, iCol, coVar);
                    covarAstat[di].setEntry(iCol, iRow, coVar);
                }
            }
        }
        return covarAstat;
    }


    /**
     * Method to compute along-scan (AL) and across-scan (AC) attitude fitting term of
     * the residual covariance matrix.
     * @param transitIdx Indices of valid transits for current transit Id.
     * @param ae AstroElementary for current transit Id (i.e. AstroStrip must be of
     * length 1).
     * @return Attitude fit covariance matrices in along & across scan (currently zero).
     */
    protected RealMatrix[] getAttitudeFitCovariance(int[] transitIdx, AstroElementary ae)
    throws GaiaException {

        /* Attitude fit covariance matrices: Covariances for along-scan and
         * across scan.
         * Attitude fit residual covariances covarAfit[0] = along-scan.
         *                                  covarAfit[1] = across-scan.
         */

        int nValidTransits = transitIdx.length;

        // The matrices are all zero, so adding them leaves the total covariance unchanged.
        RealMatrix[] covarAfit = getEmptyMatrices(nValidTransits);

        return covarAfit;
    }


    /**
     * Create empty pair of zero matrices for along- & across-scan
     * @param dim Matrix dimension (of each matrix)
     * @return Matrices for along & across scan.
     */
    protected RealMatrix[] getEmptyMatrices(int dim) {

        // Array2DRowRealMatrix starts zero-filled, so callers only set the entries they need.
        return new RealMatrix[] {new Array2DRowRealMatrix(dim, dim),
                new Array2DRowRealMatrix(dim, dim) };
    }


    /**
     * Create the unity matrix of dimension \c dim.
     * @param dim Dimension of the unity matrix.
     *
     * @return The unity matrix.
     */
    protected RealMatrix getUnityMatrix(int dim) {

        // DiagonalMatrix rejects nonzero off-diagonal entries, so the loop writes only the
        // diagonal.
        RealMatrix unityMatrix = new DiagonalMatrix(dim);
        for (int i=0; i<dim; i++) {
            unityMatrix.setEntry(i, i, 1.);
        }
        return unityMatrix;
    }
}
