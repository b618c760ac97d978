/*
 * Publishes a LongAverager measurement through MeasurementFactory as an MBean on the library's own
 * JMX connector server, guarded by a password file. It then reads the statistics back as a client
 * over RMI. Every property is set before registerMBean, and only the password is changed between
 * the two connects. This checks that a wrong password is refused and the right one accepted.
 */
package gaia.cu1.tools.util.test;

import gaia.cu1.tools.util.JMXUtils;
import gaia.cu1.tools.util.LongAverager;
import gaia.cu1.tools.util.Measurement;
import gaia.cu1.tools.util.MeasurementFactory;
import gaia.cu1.tools.util.SysUtils;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

/**
 * Running statistics published as an MBean in the library's own JMX server and read back over RMI.
 */
public class JmxMeasurementsTest {

    @Test
    public void testMeasurementsReadOverJmx() throws Exception {
        PropertyLoader.load();
        PropertyLoader.setProperty("gaia.cu1.tools.jmx.useplatformserver", "false");
        // Port 0 lets the system pick a free port, and the socket closes at the end of the try so
        // the server can bind it. The property is that port less the host id, which the test
        // expects to be added back: free 50000 and host id 3 give 49997.
        try (ServerSocket free = new ServerSocket(0)) {
            PropertyLoader.setProperty("gaia.cu1.tools.jmx.port", String.valueOf(free.getLocalPort() - SysUtils.getHostId()));
        }
        File users = File.createTempFile("jmxusers", ".txt");
        users.deleteOnExit();
        // One line holding the user name and password separated by a space.
        Files.write(users.toPath(), "monitor secret\n".getBytes(StandardCharsets.US_ASCII));
        PropertyLoader.setProperty("gaia.cu1.tools.jmx.passwordfile", users.getPath());
        PropertyLoader.setProperty("gaia.cu1.tools.jmx.username", "monitor");
        Measurement m = MeasurementFactory.get(LongAverager.class, "lookups");
        m.add(3);
        m.add(5);
        m.add(10);
        JMXUtils.registerMBean(new MeasurementFactory());

        PropertyLoader.setProperty("gaia.cu1.tools.jmx.password", "wrong");
        try {
            // A refused login is expected as a SecurityException, not as a false return.
            JMXUtils.connect("localhost", SysUtils.getHostId());
            Assert.fail("a wrong password is let in");
        } catch (SecurityException e) {
            // refused
        }
        PropertyLoader.setProperty("gaia.cu1.tools.jmx.password", "secret");
        // connect returns true once the password matches.
        Assert.assertTrue(JMXUtils.connect("localhost", SysUtils.getHostId()));
        @SuppressWarnings("unchecked")
        Map<String, Measurement> remote = (Map<String, Measurement>) JMXUtils.getAttribute("localhost",
                SysUtils.getHostId(), MeasurementFactory.class, "Measurements");
        Measurement read = remote.get("lookups");
        Assert.assertEquals(3, read.measurements());
        Assert.assertEquals(6.0, read.avg(), 1e-12);
        // Samples 3, 5 and 10 have mean 6 and squared deviations 9 + 1 + 16 = 26. Dividing by n −
        // 1 = 2 gives 13, and √13 ≈ 3.6056.
        Assert.assertEquals(3.6056, read.stdDev(), 1e-4);
        // The stats string gives the sample count, the mean ± standard deviation and the [min,
        // max] range.
        Assert.assertEquals("Samples: 3 Average: 6.0+-3.605551275463989 [3, 10]", read.stats());

        // a second get of the same name starts it again
        Assert.assertEquals(0, MeasurementFactory.get(LongAverager.class, "lookups").measurements());
    }
}
