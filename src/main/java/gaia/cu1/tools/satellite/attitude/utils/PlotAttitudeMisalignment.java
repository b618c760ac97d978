package gaia.cu1.tools.satellite.attitude.utils;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.satellite.attitude.impl.numerical.CombinedAttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.impl.numerical.OgaAttitudeDataServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Plots, in a window, the misalignment of each OGA record against the attitude served (that of the record of the
 * highest priority) over its time range: the angle between the two [mas] against OBMT [days]. Without a display
 * nothing is shown.
 */
public class PlotAttitudeMisalignment {

    private static final Color[] COLORS = { Color.RED, Color.BLUE, Color.GREEN.darker() };

    private JFrame frame;

    /**
     * Loads the OGA records and shows the plot.
     */
    public PlotAttitudeMisalignment() throws GaiaException {
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        final CombinedAttitudeDataServer ats = new CombinedAttitudeDataServer();
        // points: OBMT [days], angle [mas], priority of the record's type
        final List<double[]> p = new ArrayList<double[]>();
        List<Class<?>> types = new ArrayList<Class<?>>();
        for (OgaAttitudeDataServer s : ats.getOgaAttitudeDataServerList()) {
            if (!types.contains(s.getDmAttitudeType())) {
                types.add(s.getDmAttitudeType());
            }
            long t0 = s.getAttitudeData().getStartTime(), t1 = s.getAttitudeData().getEndTime();
            for (int i = 0; i <= 1000; i++) {
                long t = t0 + (long) ((t1 - t0) * (i / 1000.));
                if (!s.inGap(t)) {
                    double[] d = s.getAttitude(t).getQuaternion().smallAngularDifference(
                            ats.getAttitude(t).getQuaternion());
                    p.add(new double[] { t / 864e11, GMath.radToMas(Math.sqrt(d[0] * d[0] + d[1] * d[1] + d[2] * d[2])),
                            types.indexOf(s.getDmAttitudeType()) });
                }
            }
        }
        frame = new JFrame("Attitude misalignment [mas] against OBMT [days]");
        frame.add(new JPanel() {
            private static final long serialVersionUID = 1L;

            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                double[] min = { Double.MAX_VALUE, 0 }, max = { -Double.MAX_VALUE, 1e-9 };
                for (double[] q : p) {
                    min[0] = Math.min(min[0], q[0]);
                    max[0] = Math.max(max[0], q[0]);
                    max[1] = Math.max(max[1], q[1]);
                }
                for (double[] q : p) {
                    g.setColor(COLORS[(int) q[2] % COLORS.length]);
                    g.fillRect((int) (10 + (getWidth() - 20) * (q[0] - min[0]) / Math.max(max[0] - min[0], 1e-9)),
                            (int) (getHeight() - 10 - (getHeight() - 20) * q[1] / max[1]), 2, 2);
                }
                g.setColor(Color.BLACK);
                g.drawString(String.format("%.1f - %.1f days, up to %.3g mas", min[0], max[0], max[1]), 10, 15);
            }
        });
        frame.setSize(800, 500);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setVisible(true);
    }

    /** @return whether the plot window is shown */
    public boolean plotVisible() {
        return frame != null && frame.isVisible();
    }
}
