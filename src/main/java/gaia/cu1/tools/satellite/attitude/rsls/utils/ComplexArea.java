package gaia.cu1.tools.satellite.attitude.rsls.utils;

import gaia.cu1.tools.numeric.algebra.GVector3d;

import java.util.ArrayList;
import java.util.List;

/**
 * An area of the sky made of circles (their union), with a name.
 */
public class ComplexArea {

	/** Cells per side of the grid that measures the solid angle of each circle */
	private static final int N = 200;

	final List<CircleArea> circles = new ArrayList<CircleArea>();

	private String name;

	public void add(CircleArea circle) {
		circles.add(circle);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the solid angle of the union of the circles [deg^2]: each circle counts with the part of it that no
	 *         earlier circle covers, measured on an equal-area grid
	 */
	public double getSquareDegrees() {
		double sr = 0;
		for (int i = 0; i < circles.size(); i++) {
			CircleArea c = circles.get(i);
			GVector3d u = c.centre.dir;
			// two unit vectors normal to the centre
			GVector3d e1 = Math.abs(u.getZ()) < 0.9 ? new GVector3d(-u.getY(), u.getX(), 0.) : new GVector3d(0.,
					-u.getZ(), u.getY());
			e1.normalize();
			GVector3d e2 = new GVector3d(u.getY() * e1.getZ() - u.getZ() * e1.getY(), u.getZ() * e1.getX() - u.getX()
					* e1.getZ(), u.getX() * e1.getY() - u.getY() * e1.getX());
			double cr = Math.cos(c.radius);
			int free = 0;
			for (int a = 0; a < N; a++) {
				double cz = 1. - (1. - cr) * (a + 0.5) / N, sz = Math.sqrt(1. - cz * cz);
				for (int b = 0; b < N; b++) {
					double phi = 2 * Math.PI * (b + 0.5) / N;
					GVector3d p = u.clone().scale(cz).scaleAdd(sz * Math.cos(phi), e1).scaleAdd(sz * Math.sin(phi), e2);
					boolean covered = false;
					for (int j = 0; j < i && !covered; j++) {
						covered = p.dot(circles.get(j).centre.dir) >= Math.cos(circles.get(j).radius);
					}
					free += covered ? 0 : 1;
				}
			}
			sr += 2 * Math.PI * (1. - cr) * free / (N * N);
		}
		return sr * Math.pow(180. / Math.PI, 2);
	}
}
