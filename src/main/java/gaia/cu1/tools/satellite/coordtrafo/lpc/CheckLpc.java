package gaia.cu1.tools.satellite.coordtrafo.lpc;

import gaia.cu1.mdb.cu1.dm.AstrometricSource;
import gaia.cu1.mdb.cu3.localplanecoords.dm.FovTransitInfo;
import gaia.cu1.mdb.cu3.localplanecoords.dm.LpcCentroid;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.graphics.Plotter;
import gaia.cu1.tools.graphics.datasetimpl.XYDatasetImpl;
import gaia.cu1.tools.graphics.util.DatasetShape;
import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaFactory;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Checks the local plane coordinates of the FOV transits of sources against the astrometric parameters of the
 * sources: the residual of each centroid from the displacement that the parameters give in the local plane (offset
 * of the position from the origin, proper motion since the reference epoch, parallax by the parallax factors), AL
 * and AC, against the time of the transit. {@link #check(Map, Map)} logs their mean and rms, {@link #plotToDir(File,
 * String)} plots them.
 */
public class CheckLpc {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    /** AL and AC residuals [mas] against the time [Julian year TCB] */
    private final XYDatasetImpl[] residuals = { new XYDatasetImpl("AL residuals of the LPC"),
        new XYDatasetImpl("AC residuals of the LPC") };

    public CheckLpc() {
        for (int i = 0; i < 2; i++) {
            residuals[i].setAbscissaAxisLabel("Time [Julian year TCB]");
            residuals[i].setOrdinateAxisLabel((i == 0 ? "AL" : "AC") + " residual [mas]");
            residuals[i].setShape(DatasetShape.cross(3.0));
        }
    }

    /**
     * Adds the residuals of the transits of the sources (those without a source are skipped) and logs them.
     */
    public void check(Map<Long, AstrometricSource> sources, Map<Long, LpcCentroid> lpcs) throws GaiaException {
        double[] sum = new double[2], sum2 = new double[2];
        int n = 0;
        for (LpcCentroid c : lpcs.values()) {
            AstrometricSource s = sources.get(c.getSourceId());
            if (s == null) {
                logger.warn("No source " + c.getSourceId() + " for its local plane coordinates");
                continue;
            }
            double a0 = GMath.radToMas(Math.IEEEremainder(s.getAlpha() - c.getAlpha0(), 2 * Math.PI)
                * Math.cos(c.getDelta0()));
            double d0 = GMath.radToMas(s.getDelta() - c.getDelta0());
            for (FovTransitInfo f : c.getTransits()) {
                double year = TimeFactory.newGaiaTimeTcbFromObmt(f.getObsTime()).getJulianYearNumber();
                double dt = s.getRefEpoch() == null ? 0 : year - s.getRefEpoch().getJulianYearNumber();
                double a = a0 + s.getMuAlphaStar() * dt, d = d0 + s.getMuDelta() * dt;
                double sin = Math.sin(f.getScanPosAngle()), cos = Math.cos(f.getScanPosAngle());
                double[] r = { f.getCentroidPosAl() - a * sin - d * cos - s.getVarpi() * f.getVarPiFactorAl(),
                    f.getCentroidPosAc() + a * cos - d * sin - s.getVarpi() * f.getVarPiFactorAc() };
                float[] err = { f.getCentroidPosErrorAl(), f.getCentroidPosErrorAc() };
                for (int i = 0; i < 2; i++) {
                    residuals[i].add(year, r[i], 0, Float.isNaN(err[i]) ? 0 : err[i]);
                    sum[i] += r[i];
                    sum2[i] += r[i] * r[i];
                }
                n++;
            }
        }
        logger.info(String.format("LPC of %d transits: AL residuals mean %.4f rms %.4f mas, AC mean %.4f rms %.4f mas",
            n, sum[0] / n, Math.sqrt(sum2[0] / n), sum[1] / n, Math.sqrt(sum2[1] / n)));
    }

    /**
     * Plots the AL and the AC residuals into dir/prefix-al.png and dir/prefix-ac.png.
     */
    public void plotToDir(File dir, String prefix) throws GaiaException, IOException {
        for (int i = 0; i < 2; i++) {
            Plotter plt = GaiaFactory.getGraphicsPlotter();
            plt.setTitle(residuals[i].getTitle());
            plt.setRenderTarget(Plotter.RenderTarget.PNG);
            plt.plot(new File(dir, prefix + (i == 0 ? "-al.png" : "-ac.png")), 1024, residuals[i]);
        }
    }
}
