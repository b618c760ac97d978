package gaia.cu1.tools.graphics;

import gaia.cu1.tools.graphics.datasetimpl.XYDatasetImpl;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Draws scatter plots of data sets into image files, without a display: the points (with their error bars) scaled
 * to the range of the data, framed, with the title, the axis labels and the range of each axis. Obtained by
 * {@link gaia.cu1.tools.util.GaiaFactory#getGraphicsPlotter()}.
 */
public class Plotter {

    /** The kind of file made */
    public enum RenderTarget {
        PNG
    }

    private static final Color[] COLORS = { Color.BLUE, Color.RED, new Color(0, 128, 0), Color.MAGENTA };

    private static final int MARGIN = 60;

    private String title = "";

    private RenderTarget target = RenderTarget.PNG;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRenderTarget(RenderTarget target) {
        this.target = target;
    }

    /**
     * Plots the data sets into a square image of size pixels; the axis labels are those of the first set.
     */
    public void plot(File file, int size, XYDatasetImpl... datasets) throws IOException {
        double[] r = { Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE };
        for (XYDatasetImpl ds : datasets) {
            for (double[] p : ds.getPoints()) {
                r[0] = Math.min(r[0], p[0]);
                r[1] = Math.max(r[1], p[0]);
                r[2] = Math.min(r[2], p[1]);
                r[3] = Math.max(r[3], p[1]);
            }
        }
        for (int i = 0; i < 4; i += 2) {
            if (!(r[i] < r[i + 1])) {
                r[i] = r[i] > r[i + 1] ? 0 : r[i] - 1;
                r[i + 1] = r[i] + 2;
            }
        }
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, size, size);
        g.setColor(Color.BLACK);
        int w = size - 2 * MARGIN;
        g.drawRect(MARGIN, MARGIN, w, w);
        g.drawString(title, MARGIN, MARGIN / 2);
        if (datasets.length > 0) {
            g.drawString(datasets[0].getAbscissaAxisLabel(), size / 2 - MARGIN, size - MARGIN / 4);
            g.drawString(datasets[0].getOrdinateAxisLabel(), 4, MARGIN - 6);
        }
        g.drawString(String.format("%.4g .. %.4g", r[0], r[1]), MARGIN, size - MARGIN / 2);
        g.drawString(String.format("%.4g .. %.4g", r[2], r[3]), 4, size - MARGIN / 2 - 14);
        double sx = w / (r[1] - r[0]), sy = w / (r[3] - r[2]);
        for (int k = 0; k < datasets.length; k++) {
            g.setColor(COLORS[k % COLORS.length]);
            int m = datasets[k].getShape() == null ? 1 : (int) Math.ceil(datasets[k].getShape().getSize());
            for (double[] p : datasets[k].getPoints()) {
                int x = MARGIN + (int) Math.round((p[0] - r[0]) * sx);
                int y = MARGIN + w - (int) Math.round((p[1] - r[2]) * sy);
                int ex = (int) Math.round(p[2] * sx), ey = (int) Math.round(p[3] * sy);
                g.drawLine(x - ex, y, x + ex, y);
                g.drawLine(x, y - ey, x, y + ey);
                g.drawLine(x - m, y - m, x + m, y + m);
                g.drawLine(x - m, y + m, x + m, y - m);
            }
        }
        g.dispose();
        ImageIO.write(img, target.name().toLowerCase(), file);
    }
}
