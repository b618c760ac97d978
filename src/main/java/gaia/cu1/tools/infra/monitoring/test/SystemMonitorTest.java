/*
 * A JUnit test that queries the Sigar library for OS, host, network interface, CPU, memory and
 * swap details and logs them. It makes no assertions, so it passes unless an exception escapes.
 * When the native library is missing, the UnsatisfiedLinkError is caught and logged, and the test
 * still passes. The Sigar instance is closed in finally.
 */
package gaia.cu1.tools.infra.monitoring.test;

import org.hyperic.sigar.CpuInfo;
import org.hyperic.sigar.Mem;
import org.hyperic.sigar.NetInfo;
import org.hyperic.sigar.NetInterfaceConfig;
import org.hyperic.sigar.Sigar;
import org.hyperic.sigar.Swap;
import org.hyperic.sigar.SysInfo;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemMonitorTest {

    private static Logger LOGGER = LoggerFactory.getLogger(SystemMonitorTest.class);

    /**
     * Trying out the Sigar library and logging some system, network, CPU and memory information
     * 
     */
    @Test
    public void testCpuMemoryStats() throws Exception {
        Sigar sigar = null;
        try {
            sigar = new Sigar();

            // This divides by 1048576 to convert bytes to megabytes, using long division that
            // truncates. For example, 8589934592 bytes gives 8192 MB.
            int BYTES_TO_MB = 1024 * 1024;

            SysInfo sysInfo = new SysInfo();
            sysInfo.gather(sigar);
            LOGGER.info("Vendor " + sysInfo.getVendor() + ", Version " + sysInfo.getVendorVersion());
            LOGGER.info("Machine " + sysInfo.getMachine() + ", Version " + sysInfo.getVersion() + ", Arch " + sysInfo.getArch());

            NetInfo netInfo = sigar.getNetInfo();
            LOGGER.info("Hostname " + netInfo.getHostName() + ", Domain " + netInfo.getDomainName());

            // get all network interfaces
            for (String netIf : sigar.getNetInterfaceList()) {
                NetInterfaceConfig ifConfig = sigar.getNetInterfaceConfig(netIf);
                String ip = ifConfig.getAddress();
                if (!ip.equals("0.0.0.0")) {
                    LOGGER.info("Interface " + netIf + ", IP " + ip + ", " + ifConfig.getDescription());
                }

            }

            CpuInfo[] cpuInfos = sigar.getCpuInfoList();
            LOGGER.info("Found " + cpuInfos.length + " Cpus");
            // Details are logged for the first CPU entry only.
            CpuInfo cpuInfo = cpuInfos[0];
            LOGGER.info("Vendor: " + cpuInfo.getVendor() + " Model: " + cpuInfo.getModel() + ", Sockets: " + cpuInfo.getTotalSockets() + ", Cores: "
                    + cpuInfo.getTotalCores() + ", Mhz: " + cpuInfo.getMhz());

            // get mem info
            Mem mem = sigar.getMem();
            LOGGER.info("Memory: " + mem.getTotal() / BYTES_TO_MB + "MB RAM :" + mem.getRam() + "MB");
            // get swap info
            Swap swap = sigar.getSwap();
            LOGGER.info("Swap: " + swap.getTotal() / BYTES_TO_MB + "MB Free Swap :" + swap.getFree() / BYTES_TO_MB + "MB");
        } catch (UnsatisfiedLinkError e) {
            // Catching the error keeps the test from failing on machines without the Sigar native
            // library.
            LOGGER.info("Sigar native library not on path - no test possible");
        } finally {
            if (sigar != null) {
                // The null check covers a failing Sigar constructor, which leaves nothing to
                // close.
                sigar.close();
            }
        }
    }

}
