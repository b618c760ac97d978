package gaia.cu1.tools.satellite.coordinate;

import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.util.props.PropertyLoader;

/**
 * Projections of the optical design per instrument: from the field angles (eta, zeta) [deg] to the focal-plane
 * position (x across scan, y along scan) [mm] (xFpa*, yFpa*), and back (Eta*, Zeta*). Each is a polynomial in its
 * two arguments a, b whose coefficients are read from the table {@value #TABLE} (key {@value #KEY}&lt;name&gt;): c00
 * c10 c01 c20 c11 c02 c30 ... of a^i b^j (by degree, then falling power of a); the coefficients of telescope 2 may
 * follow those of telescope 1 after a ';'.
 */
public enum CodeVProjection {
    xFpaSmAf, yFpaSmAf, EtaSmAf, ZetaSmAf,
    xFpaBp440nm, yFpaBp440nm, EtaBp440nm, ZetaBp440nm,
    xFpaRp1050nm, yFpaRp1050nm, EtaRp1050nm, ZetaRp1050nm,
    xFpaRvs847nm, yFpaRvs847nm, EtaRvs847nm, ZetaRvs847nm;

    /** The table of the coefficients, loaded once (keys already defined keep their values) */
    public static final String TABLE = "codev.properties";

    /** Prefix of the table's keys */
    public static final String KEY = "gaia.cu1.tools.satellite.coordinate.CodeVProjection.";

    /** Coefficients per telescope */
    private double[][] coefficients;

    static {
        PropertyLoader.load(TABLE);
        for (CodeVProjection p : values()) {
            String[] tel = PropertyLoader.getProperty(KEY + p.name()).split(";");
            p.coefficients = new double[tel.length][];
            for (int t = 0; t < tel.length; t++) {
                String[] c = tel[t].trim().split("\\s+");
                p.coefficients[t] = new double[c.length];
                for (int k = 0; k < c.length; k++) {
                    p.coefficients[t][k] = Double.parseDouble(c[k]);
                }
            }
        }
    }

    /**
     * @param a eta [deg] or x [mm]
     * @param b zeta [deg] or y [mm]
     * @param fov selects the telescope
     * @return x or y [mm], or eta or zeta [deg]
     */
    public double evaluate(double a, double b, FOV fov) {
        double[] c = coefficients[Math.min(fov.getTelescopeIndex(), coefficients.length - 1)];
        double sum = 0;
        int k = 0;
        for (int n = 0; k < c.length; n++) {
            for (int j = 0; j <= n && k < c.length; j++) {
                sum += c[k++] * Math.pow(a, n - j) * Math.pow(b, j);
            }
        }
        return sum;
    }
}
