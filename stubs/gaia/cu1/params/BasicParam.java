// Stands in for the parameter library (gaia.cu1.params), which can't be had here: only the
// constants the project reads, with true physical values and the mission's public nominal values.
package gaia.cu1.params;

/**
 * Basic constants of nature, of the mission and of the satellite.
 */
public final class BasicParam {

    /** Constants of nature and unit conversions; X_Y is one X in Y. */
    public static final class Nature {
        public static final double ARCSECOND_RADIAN = Math.PI / 648000.0;
        public static final double MICROARCSECOND_RADIAN = ARCSECOND_RADIAN * 1.0e-6;
        public static final double RADIAN_ARCSECOND = 648000.0 / Math.PI;
        public static final double RADIAN_DEGREE = 180.0 / Math.PI;
        public static final double DAY_SECOND = 86400.0;
        public static final double JULIANYEAR_DAY = 365.25;
        /** IAU 2012 */
        public static final double ASTRONOMICALUNIT_METER = 1.495978707e11;
        /** Obliquity of the ecliptic at J2000 in arcsec (IAU 2006) */
        public static final double OBLIQUITYOFECLIPTIC_J2000 = 84381.406;
    }

    /** Mission durations in Julian years */
    public static final class Mission {
        public static final double LIFETIME_OPERATIONALPHASE_NOMINAL = 5.0;
        public static final double LIFETIME_OPERATIONALPHASE_EXTENDED = 1.0;
    }

    /** Satellite, scanning law and focal plane */
    public static final class Satellite {
        /** TDI period in ms */
        public static final double CCD_TDIPERIOD = 0.9828;
        /** Scan rate in arcsec/s: a 10 micron AL pixel at 35 m focal length crossed in one TDI period */
        public static final double SCANRATE = Satellite.CCD_PIXELAREA_AL / Satellite.TELESCOPE_FOCALLENGTH_NOMINAL / (CCD_TDIPERIOD * 1.0e-3) * Nature.RADIAN_ARCSECOND;
        /** Scan period in hours */
        public static final double SCANPERIOD_NOMINAL = 6.0;
        /** Solar aspect angle in degrees */
        public static final double SOLARASPECTANGLE_NOMINAL = 45.0;
        /** Precession loops of the spin axis per year */
        public static final double SPINAXIS_NUMBEROFLOOPSPERYEAR = 5.8;
        /** Initial precession phase in degrees */
        public static final double REVOLVINGPHASE_INITIAL = 0.0;
        /** Initial spin phase in degrees */
        public static final double SCANPHASE_INITIAL = 0.0;
        /** AC size of a 30 micron pixel at 35 m focal length, in mas */
        public static final double CCD_PIXELANGULARAREA_AC_MILLIARCSECOND = Satellite.CCD_PIXELAREA_AC / Satellite.TELESCOPE_FOCALLENGTH_NOMINAL * Nature.RADIAN_ARCSECOND * 1.0e3;
        /** CCD rows */
        public static final int CCD_NUMBER_AC = 7;
        /** Light-sensitive TDI lines of a CCD */
        public static final int CCD_LIGHTSENSITIVEAREA_AL_PIXEL = 4500;
        /** Light-sensitive columns of a CCD and the first of them */
        public static final int CCD_NUMBEROFCOLUMNS = 1966;
        public static final int CCD_LIGHTSENSITIVEAREA_AC_ZEROPOINT = 14;
        public static final int CCD_NUMBEROFTDIGATES = 12;
        /** TDI lines integrated under gates 1 to 12 */
        public static final int[] CCD_TDIGATE_LENGTH = { 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 2900 };
        /**
         * Fiducial line (AL pixel coordinate of the middle of the integrated lines, counted from the
         * edge where images enter) under gates 1 to 12, then without gate.
         */
        public static final double[] CCD_TDILINE_NOMINALFIDUCIAL = { 4499, 4498, 4496, 4492, 4484, 4468, 4436,
            4372, 4244, 3988, 3476, 3050, 2250 };

        /** Basic angle between the two fields of view in degrees */
        public static final double BASICANGLE_NOMINAL = 106.5;

        /** Sky mapper */
        public static final class SM {
            public static final int CCD_NUMBER_AL = 2;
        }

        /** Astrometric field: CCDs per row (the ninth of row 4 is a wave-front sensor) */
        public static final class AF {
            public static final int[] CCD_NUMBER_AL = { 9, 9, 9, 8, 9, 9, 9 };
        }

        /** Focal length of the telescopes in m */
        public static final double TELESCOPE_FOCALLENGTH_NOMINAL = 35.0;
        /** Pixel size AL and AC in m */
        public static final double CCD_PIXELAREA_AL = 10.0e-6;
        public static final double CCD_PIXELAREA_AC = 30.0e-6;
        /**
         * Distance in m between the centres of neighbouring CCDs of a row (taken uniform from SM1 to RP: 4935 TDI
         * lines, the time from one AF CCD to the next) and between neighbouring rows
         */
        public static final double FPA_CCDSTRIP_PITCH_AL = 49.35e-3;
        public static final double FPA_CCDROW_PITCH_AC = 60.5e-3;
    }
}
