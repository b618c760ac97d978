/*
 * Unit tests for the GMath numeric utilities: each result is checked against java.lang.Math, a
 * plain loop, or a round trip through the matching inverse function. Random inputs come from one
 * shared generator that setUp reseeds with SEED before every test, so each test sees the same
 * input sequence whatever order the tests run in. Several tests also time GMath against Math with
 * Timer and only log the figures, so the timings never fail a test. The private factorial helpers
 * exist only to compare a computed loop with a table lookup.
 */
package gaia.cu1.tools.numeric.test;

import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.util.Timer;

import java.util.Random;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Ignore;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GMathTest {

    private static Logger logger = LoggerFactory.getLogger(GMathTest.class);
    
    private static Random rg;
    
    /**
     * Holds 0! through 12!, one entry per index; 12! = 479001600 is the largest factorial that
     * fits in an int, since 13! = 6227020800 exceeds Integer.MAX_VALUE.
     */
    private static final int[] factorialLookupTable = { 1, 1, 2, 6, 24, 120, 720, 5040, 40320, 362880, 3628800, 39916800, 479001600 };
    
    @Before
    public void setUp() 
    throws Exception {

        // Reseeding here rather than once per class gives every test the same random inputs, so a
        // failure can be reproduced by running that test alone.
        rg = new java.util.Random(SEED);
    }
    
    @Test
    public void testModulo() {

        for (int i = 0; i < N_TRIALS; i++) {

            // Alternates the sign with i, so f is an integer in [-999, 999]; r lies in [0, PI) and
            // shifts f1 off exact multiples of PI.
            double f = Math.pow(-1.0,i) * rg.nextInt(1000);
            double r = rg.nextDouble() * Math.PI;

            double f1 = f * Math.PI - r;
            double f2 = Math.PI;
            // The three checks differ only in how the quotient is rounded: IEEEremainder rounds to
            // nearest, % truncates toward zero, and GMath.modulo is expected to floor. For f = -2
            // and r = 1, f1 is about -7.283 and q about -2.318, so % gives about -1.0 while modulo
            // gives about 2.142.
            double q = f1/Math.PI;
            int iq = (int) Math.rint(q);
            int fq;
            // For positive q, floor and truncation agree; for negative q, truncation toward zero
            // is ceil.
            if (q > 0.0) { 
                fq = (int) Math.floor(q);
            } else {
                fq = (int) Math.ceil(q);
            }

            Assert.assertEquals(f + "*PI - " + r + " remainder PI : ", f1 - Math.PI * iq, Math
                    .IEEEremainder(f1, Math.PI), tol);
            Assert.assertEquals(f + "*PI - " + r + " % PI : ", f1 - Math.PI * fq, f1
                    % Math.PI, tol);

            // fq is recomputed with floor, so the modulo result lies in [0, PI) even for a
            // negative f1.
            fq = (int) Math.floor(q);
            Assert.assertEquals(f + "*PI - " + r + " modulo PI : ", f1 - Math.PI * fq, GMath
                    .modulo(f * Math.PI - r, Math.PI), tol);

        }
    }

    @Test
    public void testFp() {

        for (int i = 0; i < N_TRIALS; i++) {
            double r = rg.nextGaussian() * 100.0;
            // The expected value uses floor, so for negative input the fractional part is still
            // non-negative: -2.3 gives 0.7.
            Assert.assertEquals("Fractional part : ", r - Math.floor(r), GMath
                    .fp(r), 0.001);
        }
    }

    @Test
    public void testEvenOdd() {

        for (int i = 0; i < N_TRIALS; i++) {
            int j = rg.nextInt() * 1000;
            if (GMath.even(j)) {
                Assert.assertEquals("Even number : ", 0, j % 2);
            } else if (GMath.odd(j)) {
                Assert.assertEquals("Odd number : ", 1, Math.abs(j % 2));
            } else {
                Assert.fail(j + " is not even or odd ?");
            }
        }
    }

    @Test
    public void testSign() {

        double s = rg.nextDouble();
        double d = rg.nextDouble();
        float f = rg.nextFloat();
        long l = rg.nextLong();
        int j = rg.nextInt();

        if (s >= 0) {
            // GMath.sign is expected to return the magnitude of its first argument carrying the
            // sign of the second.
            Assert.assertEquals("Sign(double, double) : ", Math.abs(d), GMath.sign(d, s), 0.001);
            Assert.assertEquals("Sign(float, double) : ", Math.abs(f), GMath.sign(f, s), 0.001);
            // The long and int overloads are compared exactly, with no tolerance.
            Assert.assertEquals("Sign(long, double) : ", Math.abs(l), GMath.sign(l, s));
            Assert.assertEquals("Sign(int, double) : ", Math.abs(-j), GMath.sign(-j, s));
        } else {
            Assert.assertEquals("Sign(double, double) : ", -Math.abs(d), GMath.sign(d, s), 0.001);
            Assert.assertEquals("Sign(float, double) : ", -Math.abs(f), GMath.sign(f, s), 0.001);
            Assert.assertEquals("Sign(long, double) : ", -Math.abs(l), GMath.sign(l, s));
            Assert.assertEquals("Sign(int, double) : ", Math.abs(-j), GMath.sign(j, s));

        }
    }

    @Test
    public void testFactorial() {

        for (int i = 0; i < 100; i++) {

            double d = rg.nextDouble() * 30.0;
            // l is drawn from 0..20; 20! still fits in a long.
            long l = rg.nextInt(21);
            int j = rg.nextInt(15);

            // j is drawn from 0..14, so this check skips 13 and 14, whose factorials overflow an
            // int.
            if ((j < 13) & (j >= 0)) {
                int fi = 1;
                for (int k = 1; k <= j; k++) {
                    fi *= k;
                }
                try {
                    Assert.assertEquals("factorial(int) : ", fi, GMath.factorial(j));
                } catch (Exception e) {
                    Assert.fail("Unexpected Exception : j = " + j);
                }
            }

            if ((l < 21) & (l >= 0)) {
                long fl = 1;
                for (int k = 1; k <= l; k++) {
                    fl *= k;
                }
                try {
                    Assert.assertEquals("factorial(long) : ", fl, GMath.factorial(l));
                } catch (Exception e) {
                    Assert.fail("Unexpected Exception : l = " + l);
                }
            }

            // d is drawn from [0, 30), so only values below 21 are checked; the loop bound k <= d
            // then works on the rounded value.
            if ((d < 21) & (d >= 0)) {
                // round to an integer argument before comparing
                d = Math.rint(d);
                double fd = 1.0;
                for (int k = 1; k <= d; k++) {
                    fd *= k;
                }
                try {
                    Assert.assertEquals("factorial(double) : ", fd, GMath
                            .factorial(d), 0.001);
                } catch (Exception e) {
                    Assert.fail("Unexpected Exception : d = " + d);
                }
            }
        }
    }

    /**
     * Compares the timing of a computed factorial with a lookup table.
     */
    @Test
    public void testFactorialFromTable() {
        
        // Both loops draw n values of 0..12, so neither helper throws; only the logged timings
        // differ.
        int n = 1000000;
        Timer t1 = new Timer();
        Timer t2 = new Timer();
        
        t1.start();
        for (int i=0; i<n; i++) {
            int j = rg.nextInt(13);
            factorial(j);
        }
        t1.stop();
    
        t2.start();
        for (int i=0; i<n; i++) {
            int j = rg.nextInt(13);
            factorialFromLookupTable(j);
        }
        t2.stop();
    
        logger.info(t1.stats());
        logger.info(t2.stats());
        
    }

    /**
     * For n = 0 the loop body never runs and 1 is returned; arguments outside 0..12 are rejected
     * before any multiplication.
     */
    private int factorial(int n) {
        if (n < 0) throw new IllegalArgumentException("n must be a positive number");
        if (n > 12) throw new IllegalArgumentException("n must less than 13 to avoid integer overflow \n Try long or double argument");
        int f = 1;
        for (int i=1; i<=n; i++) f *= i;
        return f;
    }
    
    /**
     * Same bounds as factorial, so any index that reaches the table is within its 13 entries.
     */
    private int factorialFromLookupTable(int n) {
        if (n < 0) throw new IllegalArgumentException("n must be a positive number");
        if (n > 12) throw new IllegalArgumentException("n must less than 13 to avoid integer overflow \n Try long or double argument");
        return factorialLookupTable[n];
    }
    
    @Test
    public void testSec() {

        double r = rg.nextDouble();

        // r lies in [0, 1), where cos is positive and the round trip through asec returns r.
        Assert.assertEquals("secant : ", 1.0 / Math.cos(r), GMath.sec(r), tol);
        Assert.assertEquals("secant : ", r, GMath.asec(GMath.sec(r)), tol);
    }

    @Test
    public void testCsc() {

        double r = rg.nextDouble();

        Assert.assertEquals("secant : ", 1.0 / Math.sin(r), GMath.csc(r), tol);
        Assert.assertEquals("cosecant : ", r, GMath.acsc(GMath.csc(r)), tol);
    }

    @Test
    public void testAsinh() {

        double r = rg.nextDouble();
        Assert.assertEquals("arcsinh : ", r, GMath.asinh(Math.sinh(r)), tol);
    }

    @Test
    public void testAcosh() {

        double r = rg.nextDouble();

        Assert.assertEquals("arccosh : ", r, GMath.acosh(Math.cosh(r)), tol);
    }

    @Test
    public void testAtanh() {

        double r = rg.nextDouble();
        Assert.assertEquals("arctanh : ", r, GMath.atanh(Math.tanh(r)), tol);
    }

    @Test
    public void testAcoth() {

        double r = rg.nextDouble();
        // The argument is coth(r), built from cosh and sinh.
        Assert.assertEquals("arccotanh : ", r, GMath.acoth(Math.cosh(r) / Math.sinh(r)), tol);
    }

    @Test
    public void testSech() {

        double r = rg.nextDouble();
        Assert.assertEquals("hyperbolic secant : ", r, GMath.asech(GMath.sech(r)), tol);
    }

    @Test
    public void testCsch() {

        double r = rg.nextDouble();
        Assert.assertEquals("hyperbolic cosecant : ", r, GMath.acsch(GMath.csch(r)), tol);
    }
    
    @Test
    public void testPow() {

        // 100000 bases times 21 exponents gives NTOT = 2,100,000 calls per timed loop.
        int N_A = 100000;
        int X_MAX = 10;
        int N_EXP = 2*X_MAX + 1;
        int NTOT = N_A * N_EXP;
        
        double[] expVal = new double[NTOT];
        double[] actVal = new double[NTOT];
        double[] a = new double[N_A];
        int[] x = new int[N_EXP];

        for (int n = 0; n < N_A; n++) {
            // Bases are spread over [-20, 20), so negative bases with odd and even exponents are
            // both covered.
            a[n] = 40.0 * (rg.nextDouble() - 0.5);
        }
        for (int xi = -X_MAX; xi <= X_MAX; xi++) {
            // Maps index 0 to exponent -10 and index 20 to exponent 10.
            x[xi+X_MAX] = xi;
        }

        Timer tMath = new Timer();
        tMath.start();
        int k=0;
        for (int i = 0; i < N_A; i++) {
            for (int j = 0; j < N_EXP; j++) {
                expVal[k++] = Math.pow(a[i],x[j]);
            }
        }
        tMath.stop();
        // Only the elapsed times of the two loops feed the logged ratio; tM/tG above 1 means
        // GMath.pow ran faster.
        double tM = tMath.value().doubleValue();

        Timer tGMath = new Timer();        
        tGMath.start();
        k=0;        
        for (int i = 0; i < N_A; i++) {
            for (int j = 0; j < N_EXP; j++) {
                actVal[k++] = GMath.pow(a[i],x[j]);
            }
        }
        tGMath.stop();
        double tG = tGMath.value().doubleValue();

        logger.info("Math.pow on average " + (tM/tG) + " times slower than GMath.pow");
        // A warning is logged unless GMath.pow takes less than half the time of Math.pow. The ratio
        // depends on the machine and its load, so it does not decide the test result.
        if (!((tM/tG)>2.0)) {
            logger.warn("GMath.pow not must faster than Math.pow any longer - consider deprecation of former");
        }

        // Now check results for some really nasty cornercases
        // Special additional condition: 0^a = 0. 
        Assert.assertEquals("0^x does not work", 0.0, GMath.pow(0.0, 34), 0.001);       
        // Unlike Math.pow, which returns 1.0 for 0^0, GMath.pow is expected to return NaN here.
        Assert.assertTrue("0^0 does not work", Double.isNaN(GMath.pow(0.0, 0)));

        // Avoid the special cases now
        int N = 100;
        for (int i=0; i<N; i++) {
            // Base is in [-15, 14] and exponent in [0, 7], so the largest magnitude is 15^7 =
            // 170,859,375; the Math.pow result is rounded to a long before the exact comparison.
            int base = rg.nextInt(30)-15;
            int exp = rg.nextInt(8);
            Assert.assertEquals("GMath.pow("+base+", "+exp+") does not work", 
                    Math.round(Math.pow(base,exp)), GMath.pow(base, exp));
        }
    }

    @Ignore("Issue 20820 - fails for values of i > 31")
    @Test
    public void testPow2() {

        for (int i = 0; i < 1000; i++) {
            Assert.assertEquals("Power of 2: " + i, Math.pow(2.0, i),GMath.pow(2, i), tol);
        }
    }

    // Test here only the basics since we have a known limitation
    @Test
    public void testPow2Basic() {

        // Exponents stop at 30, so 2^30 = 1073741824 is the largest value checked.
        for (int i = 0; i < 31; i++) {
            Assert.assertEquals("Power of 2: " + i, Math.pow(2.0, i),GMath.pow(2, i), tol);
        }
    }
    
    @Test
    public void testRadToDeg() {

        double r = rg.nextDouble();
        Assert.assertEquals("conversion between radians and degrees : ", r, GMath.radToDeg(GMath.degToRad(r)), tol);
    }

    @Test
    public void testRadToMas() {

        double r = rg.nextDouble();
        Assert.assertEquals("conversion between radians and milliarcsec : ", r, GMath.radToMas(GMath.masToRad(r)), tol);
    }

    @Test
    public void testRadToMicroas() {

        for (int i = 0; i < N_TRIALS; i++) {
            double r = rg.nextDouble();
            Assert.assertEquals("conversion between radians and microarcsec : ", r, GMath.radToMicroas(GMath.microasToRad(r)), tol);
        }
    }

    @Test
    public void testRadToArcsec() {

        for (int i = 0; i < N_TRIALS; i++) {

            double r = rg.nextDouble();

            Assert.assertEquals("conversion between radians and arcsec : ", r, GMath.radToArcsec(GMath.arcsecToRad(r)), 5e-13);
            // Depends only on the constants, so it gives the same result every iteration: 1000 mas
            // must convert to exactly 1 arcsec within 5e-13.
            Assert.assertEquals("1000 mas does no longer seem to be 1 arcsec - how come?", 1.0, GMath.radToArcsec(GMath.masToRad(1000.0)), 5e-13);
        }
    }

    @Test
    public void testAtan2() {

        double tolerance = 5e-16;

        // pick a large value for r to reduce the absolute error
        double r = 1000.0;

        // make steps around the full circle
        double deltaPhi = 1e-4;
        // The loop runs to 2.1 PI, slightly past a full turn, so about 65,970 points cross the
        // branch cut at PI and wrap past 2 PI.
        for (double phi = 0.0; phi < 2.1 * Math.PI; phi += deltaPhi) {

            double x = r * Math.cos(phi);
            double y = r * Math.sin(phi);
            Assert.assertEquals("atan2 : ", Math.atan2(y, x), GMath.atan2(y, x), tolerance);
        }

        // test some of the key values
        double x;
        double y;

        // test positive branch of x-axis
        x = 1.0;
        y = 0.0;
        Assert.assertEquals("atan2 : ", Math.atan2(y, x), GMath.atan2(y, x), tolerance);

        // test negative branch of x-axis
        x = -1.0;
        y = 0.0;
        Assert.assertEquals("atan2 : ", Math.atan2(y, x), GMath.atan2(y, x), tolerance);

        // test positive branch of y-axis
        x = 0.0;
        y = 1.0;
        Assert.assertEquals("atan2 : ", Math.atan2(y, x), GMath.atan2(y, x), tolerance);

        // test negative branch of y-axis
        x = 0.0;
        y = -1.0;
        Assert.assertEquals("atan2 : ", Math.atan2(y, x), GMath.atan2(y, x), tolerance);

        // test singularity at (0,0)
        x = 0.0;
        y = 0.0;
        // At the origin Math.atan2 returns 0, and GMath.atan2 must match it.
        Assert.assertEquals("atan2 : ", Math.atan2(y, x), GMath.atan2(y, x), tolerance);

        //
        // timing tests...
        //

        // generate some data points
        int nSamp = 1000000;

        double[] xValues = new double[nSamp];
        double[] yValues = new double[nSamp];
        // Spreads nSamp points evenly over one full turn at the same radius.
        deltaPhi = 2.0 * Math.PI / nSamp;
        double phi;
        for (int i = 0; i < nSamp; i++) {

            phi = deltaPhi * i;

            xValues[i] = r * Math.cos(phi);
            yValues[i] = r * Math.sin(phi);
        }

        // With nSamp = 1,000,000 this factor is exactly 1.0, so the logged figure equals
        // timer.avg().
        double factor = 1e6 / nSamp;

        // timing Math.atan2
        Timer timer = new Timer();
        timer.start();
        for (int i = 0; i < nSamp; i++) {

            Math.atan2(yValues[i], xValues[i]);
        }
        timer.stop();

        logger.info("timing for Math.atan2: " + timer.avg() * factor + " microsec (based on " + nSamp + " calls)");

        // timing GMath.atan2
        timer.reset();
        timer.start();
        phi = 0.0;
        for (int i = 0; i < nSamp; i++) {
            GMath.atan2(yValues[i], xValues[i]);
        }
        timer.stop();

        logger.info("timing for GMath.atan2: " + timer.avg() * factor + " microsec (based on " + nSamp + " calls)");
    }

    /**
     * Tests <code>GMath.powerOfTwo(int)</code> precondition.
     */
    @Test(expected = IllegalArgumentException.class)
    public void testPowerOfTwoPrecondition1() {

        // 64 is rejected; testPowerOfTwo shows 31 is accepted.
        GMath.powerOfTwo(64);
    }

    /**
     * Tests <code>GMath.powerOfTwo(int)</code> precondition.
     */
    @Test(expected = IllegalArgumentException.class)
    public void testPowerOfTwoPrecondition2() {

        GMath.powerOfTwo(-1);
    }

    /**
     * Tests <code>GMath.powerOfTwo(int)</code> method.
     */
    @Test
    public void testPowerOfTwo() {

        Assert.assertEquals(1, GMath.powerOfTwo(0));
        Assert.assertEquals(2, GMath.powerOfTwo(1));
        Assert.assertEquals(1024, GMath.powerOfTwo(10));
        // 2^31 is one more than Integer.MAX_VALUE, so the result is compared as a long.
        Assert.assertEquals(2147483648L, GMath.powerOfTwo(31));
    }
    
    /**
     * A fixed seed makes every run draw the same numbers.
     */
    private static final long SEED = 0L; // Rand seed

    private static final int N_TRIALS = 1000;

    /**
     * Default absolute tolerance for the floating-point comparisons; testRadToArcsec and testAtan2
     * use their own.
     */
    private double tol = 1e-10;
}
