package gaia.cu1.tools.astro;

/**
 * Indices of the astrometric parameters in the arrays of derivatives by them (order alpha, delta, parallax, proper
 * motions, as in {@link gaia.cu1.tools.astro.refsystem.ExtendedVector}).
 */
public final class AstroParam {

    /** Index of the parallax */
    public static final int VARPI_IDX = 2;

    private AstroParam() {
    }
}
