package gaia.cu1.tools.satellite.coordtrafo.utils;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.NanoSecs;

import java.util.Arrays;

import org.apache.commons.math3.exception.MathIllegalStateException;
import org.apache.commons.math3.optim.InitialGuess;
import org.apache.commons.math3.optim.MaxEval;
import org.apache.commons.math3.optim.SimpleValueChecker;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;
import org.apache.commons.math3.optim.nonlinear.scalar.ObjectiveFunction;
import org.apache.commons.math3.optim.nonlinear.scalar.ObjectiveFunctionGradient;
import org.apache.commons.math3.optim.nonlinear.scalar.gradient.NonLinearConjugateGradientOptimizer;
import org.apache.commons.math3.optim.nonlinear.scalar.gradient.NonLinearConjugateGradientOptimizer.Formula;

/**
 * A direction that changes linearly with time, u(t) = u0 + (t - tref) u1 (t in s), fitted to sampled directions.
 */
public class TimeLinearDirection {

    /**
     * The fits: RobustL1Fitter minimises the sum of the lengths of the residual vectors (iteratively reweighted least
     * squares), NonLinearConjugateGradientOptimizer the sum of their squares (commons-math's optimizer).
     */
    public enum Optimizer {
        RobustL1Fitter, NonLinearConjugateGradientOptimizer
    }

    private GVector3d u0;

    private GVector3d u1;

    private Optimizer optimizer = Optimizer.RobustL1Fitter;

    private GVector3d[] dirs = new GVector3d[0];

    /** times of the samples from tref [s] */
    private double[] tau = new double[0];

    private GaiaTime tref;

    /** @param u0 start value of u0, @param u1 start value (or fixed value) of u1 [per s] */
    public TimeLinearDirection(GVector3d u0, GVector3d u1) {
        this.u0 = u0.clone();
        this.u1 = u1.clone();
    }

    public void setOptimizer(Optimizer optimizer) {
        this.optimizer = optimizer;
    }

    public void setSamplePoints(GVector3d[] dirs, GaiaTime[] times, GaiaTime tref) {
        this.dirs = dirs.clone();
        this.tref = tref;
        tau = new double[times.length];
        for (int i = 0; i < tau.length; i++) {
            tau[i] = NanoSecs.asSecs(times[i].getElapsedNanoSecs() - tref.getElapsedNanoSecs());
        }
    }

    public GVector3d getU0() {
        return u0;
    }

    public GVector3d getU1() {
        return u1;
    }

    public GaiaTime getTref() {
        return tref;
    }

    /** @return u(t) */
    public GVector3d getDirection(GaiaTime t) {
        return u0.clone().scaleAdd(NanoSecs.asSecs(t.getElapsedNanoSecs() - tref.getElapsedNanoSecs()), u1);
    }

    /**
     * Fits u0, and u1 if asked (else it keeps its value), to the samples.
     *
     * @param maxEval the most evaluations (iterations of the L1 fit)
     * @return the evaluations made
     * @throws GaiaException if the fit does not converge within them
     */
    public int optimize(int maxEval, boolean fitU1) throws GaiaException {
        return optimizer == Optimizer.RobustL1Fitter ? fitL1(maxEval, fitU1) : fitL2(maxEval, fitU1);
    }

    /** Weighted least squares with the weights 1 / |residual| of the previous solution, until it stays put */
    private int fitL1(int maxEval, boolean fitU1) throws GaiaException {
        double[] w = new double[dirs.length];
        Arrays.fill(w, 1.);
        for (int it = 1; it <= maxEval; it++) {
            double s0 = 0, s1 = 0, s2 = 0;
            GVector3d b0 = new GVector3d(), b1 = new GVector3d();
            for (int i = 0; i < dirs.length; i++) {
                s0 += w[i];
                s1 += w[i] * tau[i];
                s2 += w[i] * tau[i] * tau[i];
                b0.scaleAdd(w[i], dirs[i]);
                b1.scaleAdd(w[i] * tau[i], dirs[i]);
            }
            double det = s0 * s2 - s1 * s1;
            GVector3d v1 = fitU1 && det > 0 ? b1.clone().scale(s0).scaleAdd(-s1, b0).scale(1 / det) : u1;
            GVector3d v0 = b0.scaleAdd(-s1, v1).scale(1 / s0);
            double change = GVector3d.sub(v0, u0).norm() + GVector3d.sub(v1, u1).norm() * Math.sqrt(s2 / s0);
            u0 = v0;
            u1 = v1.clone();
            if (change <= 1e-14 * u0.norm()) {
                return it;
            }
            for (int i = 0; i < dirs.length; i++) {
                w[i] = 1 / Math.max(GVector3d.sub(u0.clone().scaleAdd(tau[i], u1), dirs[i]).norm(), 1e-15 * u0.norm());
            }
        }
        throw new GaiaException("The L1 fit of the time-linear direction did not converge in " + maxEval
            + " iterations");
    }

    /** Minimises the sum of the squared residuals with a non-linear conjugate-gradient method */
    private int fitL2(int maxEval, final boolean fitU1) throws GaiaException {
        NonLinearConjugateGradientOptimizer opt = new NonLinearConjugateGradientOptimizer(Formula.POLAK_RIBIERE,
            new SimpleValueChecker(1e-14, 1e-24));
        double[] start = fitU1 ? new double[] { u0.getX(), u0.getY(), u0.getZ(), u1.getX(), u1.getY(), u1.getZ() }
            : new double[] { u0.getX(), u0.getY(), u0.getZ() };
        try {
            double[] p = opt.optimize(new MaxEval(maxEval), GoalType.MINIMIZE, new InitialGuess(start),
                new ObjectiveFunction(x -> {
                    double f = 0;
                    for (int i = 0; i < dirs.length; i++) {
                        double[] r = residual(x, fitU1, i);
                        f += r[0] * r[0] + r[1] * r[1] + r[2] * r[2];
                    }
                    return f;
                }), new ObjectiveFunctionGradient(x -> {
                    double[] g = new double[x.length];
                    for (int i = 0; i < dirs.length; i++) {
                        double[] r = residual(x, fitU1, i);
                        for (int k = 0; k < g.length; k++) {
                            g[k] += 2 * r[k % 3] * (k < 3 ? 1 : tau[i]);
                        }
                    }
                    return g;
                })).getPoint();
            u0 = new GVector3d(p[0], p[1], p[2]);
            if (fitU1) {
                u1 = new GVector3d(p[3], p[4], p[5]);
            }
        } catch (MathIllegalStateException e) {
            throw new GaiaException("The fit of the time-linear direction failed", e);
        }
        return opt.getEvaluations();
    }

    /** @return u(t_i) - dirs[i] for the parameters x */
    private double[] residual(double[] x, boolean fitU1, int i) {
        double[] r = new double[3];
        for (int k = 0; k < 3; k++) {
            r[k] = x[k] + tau[i] * (fitU1 ? x[k + 3] : u1.get(k)) - dirs[i].get(k);
        }
        return r;
    }
}
