/*
 * Checks four pairs of projections between field angles eta and zeta (rad) and focal-plane x and y
 * (mm). The pairs are the functions named SmAf, Bp440nm, Rp1050nm and Rvs847nm, and each is tested
 * at one corner point and one centre point. For each point, the forward xFpa/yFpa functions are
 * fed the fixture angles and must reproduce the fixture millimetres. The inverse Eta/Zeta
 * functions are fed the fixture millimetres and must reproduce the fixture angles. Both directions
 * are therefore pinned to fixed data rather than to each other's output, so a shared error cannot
 * cancel out. Each test passes one fixed FOV value to all eight of its calls: FOV2 for SM-AF and
 * RP, FOV1 for BP and RVS.
 */
package gaia.cu1.tools.satellite.coordinate.test;

import gaia.cu1.tools.satellite.coordinate.CodeVProjection;
import gaia.cu1.tools.satellite.definitions.FOV;

import junit.framework.TestCase;

/**
 * Test for the projection functions from the FOVRS to the FPRS system.
 */
public class CodeVProjectionTest extends TestCase {

	/**
	 * Tolerance for every eta/zeta comparison, in radians; it is shared by all four tests, so
	 * tightening it affects each of them.
	 */
	private double toleranceAngle = 5.0e-7;
	/**
	 * Tolerance for every x/y comparison, in the millimetres the fixtures use, so 3.0E-4 allows a
	 * 0.3 micrometre difference.
	 */
	private double toleranceFpa = 3.0E-4;

	/**
	 * Test the conversion between FOVRS and FPRS (eta and zeta to x and y on the
	 * focal plane assembly and back)
	 */
	public void testProjectionSmAf() {
		// corner
		double xFpaCorner = 210.94365356987416; /* mm */
		// The corner point has a large x and a negative y, well away from the origin, so it
		// exercises the higher-order behaviour of the projection more than the centre does.
		double yFpaCorner = -431.9051061291323; /* mm */
		double etaCorner = 0.7072005002351377; /* rad */
		double zetaCorner = -0.28395775043575017; /* rad */
		// centre
		double xFpaCentre = 0.0; /* mm */
		// Unlike the BP, RP and RVS centres, the SM-AF centre is not at the focal-plane origin: x
		// is 0 but y is offset by about -5.6 mm.
		double yFpaCentre = -5.598769894266553; /* mm */
		double etaCentre = 0.009167343691935984; /* rad */
		double zetaCentre = 0.061398513023668486; /* rad */

		// Forward direction: the angles go in, and the millimetre positions are checked against
		// the fixture.
		assertEquals("SM-AF Corner xFpa mismatch", xFpaCorner,
				CodeVProjection.xFpaSmAf.evaluate(etaCorner, zetaCorner,
						FOV.FOV2), this.toleranceFpa);
		assertEquals("SM-AF Corner yFpa mismatch", yFpaCorner,
				CodeVProjection.yFpaSmAf.evaluate(etaCorner, zetaCorner,
						FOV.FOV2), this.toleranceFpa);

		// Inverse direction: the fixture millimetres go in rather than the computed xFpa/yFpa, so
		// an error in the forward function cannot hide an error here.
		assertEquals("SM-AF Corner eta mismatch", etaCorner,
				CodeVProjection.EtaSmAf.evaluate(xFpaCorner, yFpaCorner,
						FOV.FOV2), this.toleranceAngle);
		assertEquals("SM-AF Corner zeta mismatch", zetaCorner,
				CodeVProjection.ZetaSmAf.evaluate(xFpaCorner, yFpaCorner,
						FOV.FOV2), this.toleranceAngle);

		// A zero expected value still passes when the computed result lies within toleranceFpa of
		// zero on either side.
		assertEquals("SM-AF Centre xFpa mismatch", xFpaCentre,
				CodeVProjection.xFpaSmAf.evaluate(etaCentre, zetaCentre,
						FOV.FOV2), this.toleranceFpa);
		assertEquals("SM-AF Centre yFpa mismatch", yFpaCentre,
				CodeVProjection.yFpaSmAf.evaluate(etaCentre, zetaCentre,
						FOV.FOV2), this.toleranceFpa);

		assertEquals("SM-AF Centre eta mismatch", etaCentre,
				CodeVProjection.EtaSmAf.evaluate(xFpaCentre, yFpaCentre,
						FOV.FOV2), this.toleranceAngle);
		assertEquals("SM-AF Centre zeta mismatch", zetaCentre,
				CodeVProjection.ZetaSmAf.evaluate(xFpaCentre, yFpaCentre,
						FOV.FOV2), this.toleranceAngle);
	}

	/**
	 * Test the conversion between FOVRS and FPRS (eta and zeta to x and y on the
	 * focal plane assembly and back)
	 */
	public void testProjectionBp() {
		// corner
		double xFpaCorner = -210.9435822; /* mm */
		// The BP corner is the point-mirror of the RP corner: both x and y have the same
		// magnitudes with opposite signs.
		double yFpaCorner = -22.49505; /* mm */
		double etaCorner = -0.2216591751273538; /* rad */
		double zetaCorner = 0.2839541943540898; /* rad */
		// centre
		double xFpaCentre = 0.0; /* mm */
		// assertEquals with a delta compares by absolute difference, so -0.0 and 0.0 count as
		// equal here.
		double yFpaCentre = -0.0; /* mm */
		double etaCentre = -0.2578217369832377; /* rad */
		double zetaCentre = -0.06139277459379065; /* rad */

		// BP is checked with FOV1, while SM-AF and RP use FOV2.
		assertEquals("BP Corner xFpa mismatch", xFpaCorner,
				CodeVProjection.xFpaBp440nm.evaluate(etaCorner, zetaCorner,
						FOV.FOV1), this.toleranceFpa);
		assertEquals("BP Corner yFpa mismatch", yFpaCorner,
				CodeVProjection.yFpaBp440nm.evaluate(etaCorner, zetaCorner,
						FOV.FOV1), this.toleranceFpa);

		// The same inverse check as in SM-AF, on the BP fixtures.
		assertEquals("BP Corner eta mismatch", etaCorner,
				CodeVProjection.EtaBp440nm.evaluate(xFpaCorner, yFpaCorner,
						FOV.FOV1), this.toleranceAngle);
		assertEquals("BP Corner zeta mismatch", zetaCorner,
				CodeVProjection.ZetaBp440nm.evaluate(xFpaCorner, yFpaCorner,
						FOV.FOV1), this.toleranceAngle);

		assertEquals("BP Centre xFpa mismatch", xFpaCentre,
				CodeVProjection.xFpaBp440nm.evaluate(etaCentre, zetaCentre,
						FOV.FOV1), this.toleranceFpa);
		assertEquals("BP Centre yFpa mismatch", yFpaCentre,
				CodeVProjection.yFpaBp440nm.evaluate(etaCentre, zetaCentre,
						FOV.FOV1), this.toleranceFpa);

		// At the BP centre, (0, -0.0) mm must map back to these angles, which are both clearly
		// non-zero.
		assertEquals("BP Centre eta mismatch", etaCentre,
				CodeVProjection.EtaBp440nm.evaluate(xFpaCentre, yFpaCentre,
						FOV.FOV1), this.toleranceAngle);
		assertEquals("BP Centre zeta mismatch", zetaCentre,
				CodeVProjection.ZetaBp440nm.evaluate(xFpaCentre, yFpaCentre,
						FOV.FOV1), this.toleranceAngle);
	}

	/**
	 * Test the conversion between FOVRS and FPRS (eta and zeta to x and y on the
	 * focal plane assembly and back)
	 */
	public void testProjectionRp() {
		// corner
		double xFpaCorner = 210.9435822; /* mm */
		// Mirror of the BP corner; the RP angles differ from the BP ones even though the
		// millimetre magnitudes match.
		double yFpaCorner = 22.49505; /* mm */
		double etaCorner = -0.42313392184292997; /* rad */
		double zetaCorner = -0.28791857983833025; /* rad */
		// centre
		double xFpaCentre = 0.0; /* mm */
		double yFpaCentre = -0.0; /* mm */
		double etaCentre = -0.38419197365839763; /* rad */
		double zetaCentre = 0.061388583618849996; /* rad */

		// RP uses FOV2, the same value as the SM-AF test.
		assertEquals("RP Corner xFpa mismatch", xFpaCorner,
				CodeVProjection.xFpaRp1050nm.evaluate(etaCorner, zetaCorner,
						FOV.FOV2), this.toleranceFpa);
		assertEquals("RP Corner yFpa mismatch", yFpaCorner,
				CodeVProjection.yFpaRp1050nm.evaluate(etaCorner, zetaCorner,
						FOV.FOV2), this.toleranceFpa);

		assertEquals("RP Corner eta mismatch", etaCorner,
				CodeVProjection.EtaRp1050nm.evaluate(xFpaCorner, yFpaCorner,
						FOV.FOV2), this.toleranceAngle);
		assertEquals("RP Corner zeta mismatch", zetaCorner,
				CodeVProjection.ZetaRp1050nm.evaluate(xFpaCorner, yFpaCorner,
						FOV.FOV2), this.toleranceAngle);

		assertEquals("RP Centre xFpa mismatch", xFpaCentre,
				CodeVProjection.xFpaRp1050nm.evaluate(etaCentre, zetaCentre,
						FOV.FOV2), this.toleranceFpa);
		assertEquals("RP Centre yFpa mismatch", yFpaCentre,
				CodeVProjection.yFpaRp1050nm.evaluate(etaCentre, zetaCentre,
						FOV.FOV2), this.toleranceFpa);

		// The inverse at the focal-plane origin must give the RP centre angles within 5.0e-7 rad.
		assertEquals("RP Centre eta mismatch", etaCentre,
				CodeVProjection.EtaRp1050nm.evaluate(xFpaCentre, yFpaCentre,
						FOV.FOV2), this.toleranceAngle);
		assertEquals("RP Centre zeta mismatch", zetaCentre,
				CodeVProjection.ZetaRp1050nm.evaluate(xFpaCentre, yFpaCentre,
						FOV.FOV2), this.toleranceAngle);
	}

	/**
	 * Test the conversion between FOVRS and FPRS (eta and zeta to x and y on the
	 * focal plane assembly and back)
	 */
	public void testProjectionRvs() {
		// corner
		double xFpaCorner = -120.2135472; /* mm */
		// The RVS corner has a smaller |x| than the other corners and a positive y.
		double yFpaCorner = 71.884182; /* mm */
		double etaCorner = -0.8834155501980249; /* rad */
		double zetaCorner = -0.011398539971723359; /* rad */
		// centre
		double xFpaCentre = 0.0; /* mm */
		double yFpaCentre = -0.0; /* mm */
		double etaCentre = -0.7668307287275127; /* rad */
		double zetaCentre = -0.20990018911966332; /* rad */

		// RVS uses FOV1, the same value as BP.
		assertEquals("RVS Corner xFpa mismatch", xFpaCorner,
				CodeVProjection.xFpaRvs847nm.evaluate(etaCorner, zetaCorner,
						FOV.FOV1), this.toleranceFpa);
		assertEquals("RVS Corner yFpa mismatch", yFpaCorner,
				CodeVProjection.yFpaRvs847nm.evaluate(etaCorner, zetaCorner,
						FOV.FOV1), this.toleranceFpa);

		assertEquals("RVS Corner eta mismatch", etaCorner,
				CodeVProjection.EtaRvs847nm.evaluate(xFpaCorner, yFpaCorner,
						FOV.FOV1), this.toleranceAngle);
		assertEquals("RVS Corner zeta mismatch", zetaCorner,
				CodeVProjection.ZetaRvs847nm.evaluate(xFpaCorner, yFpaCorner,
						FOV.FOV1), this.toleranceAngle);

		assertEquals("RVS Centre xFpa mismatch", xFpaCentre,
				CodeVProjection.xFpaRvs847nm.evaluate(etaCentre, zetaCentre,
						FOV.FOV1), this.toleranceFpa);
		assertEquals("RVS Centre yFpa mismatch", yFpaCentre,
				CodeVProjection.yFpaRvs847nm.evaluate(etaCentre, zetaCentre,
						FOV.FOV1), this.toleranceFpa);

		// The inverse at the origin must reproduce the RVS centre angles.
		assertEquals("RVS Centre eta mismatch", etaCentre,
				CodeVProjection.EtaRvs847nm.evaluate(xFpaCentre, yFpaCentre,
						FOV.FOV1), this.toleranceAngle);
		assertEquals("RVS Centre zeta mismatch", zetaCentre,
				CodeVProjection.ZetaRvs847nm.evaluate(xFpaCentre, yFpaCentre,
						FOV.FOV1), this.toleranceAngle);
	}

}
