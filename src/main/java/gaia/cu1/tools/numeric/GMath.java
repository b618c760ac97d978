/*
 * Static numeric helpers that share no state except MAS_RAD, the single factor behind the mas,
 * microarcsecond and arcsecond conversions. factorial and powerOfTwo throw
 * IllegalArgumentException for arguments whose result is undefined or would overflow.
 */
package gaia.cu1.tools.numeric;

/**
 * Mathematical utilities: integer and modular arithmetic, Fortran-like sign, factorials, reciprocal and hyperbolic
 * functions, integral powers and angle unit conversions.
 */
public final class GMath {

    /**
     * 180 degrees are pi radians, with 3600 arcseconds per degree and 1000 mas per arcsecond.
     */
    private static final double MAS_RAD = Math.PI / (180. * 3600. * 1000.);

    private GMath() {
    }

    /** @return a - b*floor(a/b), i.e. in [0, b) for b &gt; 0 */
    public static double modulo(double a, double b) {
        // Floor rounds towards minus infinity, so a negative a still lands in [0, b): modulo(-1,
        // 3) = -1 - 3 * (-1) = 2.
        return a - b * Math.floor(a / b);
    }

    /** @return fractional part x - floor(x), in [0, 1) */
    public static double fp(double x) {
        // Example: fp(-0.25) = -0.25 - (-1) = 0.75.
        return x - Math.floor(x);
    }

    public static boolean even(int i) {
        // Only the low bit is tested, which also works for negatives in two's complement: -3 & 1
        // is 1, so -3 is odd.
        return (i & 1) == 0;
    }

    public static boolean odd(int i) {
        return (i & 1) != 0;
    }

    /** @return |a| with the sign of b (Fortran SIGN) */
    public static double sign(double a, double b) {
        // -0.0 >= 0 is true, so a zero b of either sign gives a positive result.
        return b >= 0 ? Math.abs(a) : -Math.abs(a);
    }

    public static float sign(float a, double b) {
        return b >= 0 ? Math.abs(a) : -Math.abs(a);
    }

    public static long sign(long a, double b) {
        return b >= 0 ? Math.abs(a) : -Math.abs(a);
    }

    public static int sign(int a, double b) {
        return b >= 0 ? Math.abs(a) : -Math.abs(a);
    }

    /** @return n! for n = 0..12 */
    public static int factorial(int n) {
        // 12! = 479001600 fits in an int, but 13! = 6227020800 does not.
        if (n < 0 || n > 12) {
            throw new IllegalArgumentException("n must be in [0, 12] for an int factorial: " + n);
        }
        return (int) factorial((long) n);
    }

    /** @return n! for n = 0..20 */
    public static long factorial(long n) {
        // 20! = 2432902008176640000 fits in a long; 21! does not.
        if (n < 0 || n > 20) {
            throw new IllegalArgumentException("n must be in [0, 20] for a long factorial: " + n);
        }
        long f = 1;
        for (int k = 2; k <= n; k++) {
            f *= k;
        }
        return f;
    }

    /** @return d! for a non-negative integral d */
    public static double factorial(double d) {
        // NaN fails the integer test because NaN != NaN, so it is rejected too.
        if (d < 0 || d != Math.rint(d)) {
            throw new IllegalArgumentException("d must be a non-negative integer: " + d);
        }
        double f = 1.;
        for (int k = 2; k <= d; k++) {
            f *= k;
        }
        return f;
    }

    public static double sec(double x) {
        return 1. / Math.cos(x);
    }

    public static double asec(double x) {
        return Math.acos(1. / x);
    }

    public static double csc(double x) {
        return 1. / Math.sin(x);
    }

    public static double acsc(double x) {
        return Math.asin(1. / x);
    }

    public static double asinh(double x) {
        return Math.log(x + Math.sqrt(x * x + 1.));
    }

    public static double acosh(double x) {
        // For any x below 1 the square root or the log argument goes negative, so the result is
        // NaN.
        return Math.log(x + Math.sqrt(x * x - 1.));
    }

    public static double atanh(double x) {
        // Outside (-1, 1) the log argument is negative and the result is NaN; x = 1 and x = -1
        // give plus and minus infinity.
        return 0.5 * Math.log((1. + x) / (1. - x));
    }

    public static double acoth(double x) {
        return 0.5 * Math.log((x + 1.) / (x - 1.));
    }

    public static double sech(double x) {
        return 1. / Math.cosh(x);
    }

    public static double asech(double x) {
        return acosh(1. / x);
    }

    public static double csch(double x) {
        return 1. / Math.sinh(x);
    }

    public static double acsch(double x) {
        return asinh(1. / x);
    }

    /**
     * Integral power by repeated squaring.
     *
     * @return a^n; 0^n = 0 for n != 0 and NaN for n = 0
     */
    public static double pow(double a, int n) {
        if (a == 0.) {
            return n == 0 ? Double.NaN : 0.;
        }
        double p = 1., b = a;
        // The bits of |n| are read from the lowest while b squares each step: for a = 2 and n = 5
        // (binary 101), p picks up b = 2 and b = 16, giving 32.
        for (int m = Math.abs(n); m != 0; m >>= 1) {
            if ((m & 1) != 0) {
                p *= b;
            }
            b *= b;
        }
        // A negative n takes the reciprocal of the positive power: pow(2, -3) = 1/8.
        return n < 0 ? 1. / p : p;
    }

    /** @return a^n for n &gt;= 0 (overflows silently beyond the int range) */
    public static int pow(int a, int n) {
        if (n < 0) {
            throw new IllegalArgumentException("negative exponent: " + n);
        }
        int p = 1;
        for (int k = 0; k < n; k++) {
            p *= a;
        }
        return p;
    }

    /** @return 2^n for n = 0..62 */
    public static long powerOfTwo(int n) {
        if (n < 0 || n > 62) {
            throw new IllegalArgumentException("n must be in [0, 62]: " + n);
        }
        // 1L << 63 would set the sign bit and give a negative long, hence the limit of 62.
        return 1L << n;
    }

    /** Same as {@link Math#atan2(double, double)} */
    public static double atan2(double y, double x) {
        return Math.atan2(y, x);
    }

    public static double degToRad(double deg) {
        return Math.toRadians(deg);
    }

    public static double radToDeg(double rad) {
        return Math.toDegrees(rad);
    }

    public static double masToRad(double mas) {
        return mas * MAS_RAD;
    }

    public static double radToMas(double rad) {
        return rad / MAS_RAD;
    }

    public static double microasToRad(double muas) {
        // A microarcsecond is 1e-3 mas and an arcsecond is 1e3 mas; the reverse conversions divide
        // by MAS_RAD the same way.
        return muas * 1e-3 * MAS_RAD;
    }

    public static double radToMicroas(double rad) {
        return rad / MAS_RAD * 1e3;
    }

    public static double arcsecToRad(double arcsec) {
        return arcsec * 1e3 * MAS_RAD;
    }

    public static double radToArcsec(double rad) {
        return rad / MAS_RAD * 1e-3;
    }
}
