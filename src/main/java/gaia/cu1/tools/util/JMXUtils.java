package gaia.cu1.tools.util;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.registry.LocateRegistry;
import java.util.HashMap;
import java.util.Map;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.MBeanServerConnection;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A set of Java Management Extensions (JMX) utilities.
 * </p>
 * JMX is a distributed management service used to create, manage and use
 * resources through a light-weight directory service, called the
 * MBeanServer. In some ways, the MBeanServer behaves similar to a JNDI
 * naming service for Java resources.
 * </p>
 * When using this class to publish resources, a new service may be created
 * on a port derived from <code>gaia.cu1.tools.jmx.port</code>. Connecting to
 * this service (namely to query the resources) will require additional
 * infrastructure such as firewall configuration, etc. It is also advised
 * calling this class as early in the task execution as possible as it
 * will reserve a port for its use.
 */
public class JMXUtils {

	/** The default domain name used when creating or getting MBeans */
	private static final String DEFAULT_DOMAIN = "UserDomain";
	/** Logger */
	private static final Logger logger = LoggerFactory
			.getLogger(JMXUtils.class);
	/** The address of the local MBeanServer */
	protected static JMXServiceURL localAddress;
	/** An MBeanServer registered in the same VM than the owner of this task */
	protected static MBeanServer localServer;
	/**
	 * A collection of MBeanServers registered in a different VMs from the
	 * owner.
	 */
	protected static Map<String, MBeanServerConnection> remoteServers = new HashMap<String, MBeanServerConnection>();
	/** The JMX connectors backing the cached remote connections */
	private static Map<String, JMXConnector> remoteConnectors = new HashMap<String, JMXConnector>();

	/** Flag used to know whether local MBeanServer has been initialised */
	protected static boolean isLocalInit = false;
	/** The name used to register this service */
	protected static String serverName = "GaiaJMX";

	private JMXUtils() {
	}

	/**
	 * Registers an MBean using the default JMX domain.
	 * 
	 * @param mBean
	 *            The MBean to be registered
	 * @throws Exception
	 *             When the MBean cannot be registered
	 */
	public static void registerMBean(Object mBean) throws Exception {
		registerMBean(DEFAULT_DOMAIN, mBean);
	}

	/**
	 * Registers an MBean using the specified JMX domain.
	 * 
	 * @param domain
	 *            The JMX domain
	 * @param mBean
	 *            The MBean to be registered
	 * @throws Exception
	 *             When the MBean cannot be registered
	 */
	public static void registerMBean(String domain, Object mBean)
			throws Exception {
		initialiseLocal();

		logger.debug("Registering MBean " + mBean.getClass().getName());
		localServer.registerMBean(mBean, getObjectName(domain, mBean));
	}

	/**
	 * Connects to a remote JMX server. The status of the connection (whether
	 * online or not) is returned. If it is not online, check the host and
	 * port and that firewalls are not blocking it.
	 * 
	 * @param hostName
	 *            The name of the remote host
	 * @param hostId
	 *            The offset from first JMX port range to connect to
	 * @return <code>true</code> if the host is online
	 */
	public static boolean connect(String hostName, int hostId) {

		boolean isOnline = false;

		logger.debug("Connecting to " + getHostRef(hostName, hostId));

		MBeanServerConnection mbsc = remoteServers
				.get(getHostRef(hostName, hostId));

		if (mbsc == null) {
			try {
				initialiseRemote(hostName, hostId);
				isOnline = true;
			} catch (IOException e) {
				isOnline = false;
			}
		} else {
			try {
				mbsc.getMBeanCount();
				isOnline = true;
			} catch (IOException e) {
				try {
					initialiseRemote(hostName, hostId);
					isOnline = true;
				} catch (Exception e2) {
					isOnline = false;
				}
			}
		}

		logger.debug(getHostRef(hostName, hostId) + " is online?:" + isOnline);

		return isOnline;
	}

	/**
	 * Gets the value of an attribute from an MBean registered in the local
	 * server.
	 * 
	 * @param mBeanClass
	 *            The class of the MBean to be queried
	 * @param attribute
	 *            The name of the attribute to be queried
	 * @return The value of the attribute queried
	 * @throws Exception
	 *             When the MBean cannot be found or the attribute cannot be
	 *             retrieved.
	 */
	public static Object getAttribute(Class<?> mBeanClass, String attribute)
			throws Exception {
		return getAttribute(DEFAULT_DOMAIN, mBeanClass, attribute);
	}

	/**
	 * Gets the value of an attribute from an MBean registered in the local
	 * server and using the specified domain.
	 * 
	 * @param domain
	 *            The domain of the MBean
	 * @param mBeanClass
	 *            The class of the MBean to be queried
	 * @param attribute
	 *            The name of the attribute to be queried
	 * @return The value of the attribute queried
	 * @throws Exception
	 *             When the MBean cannot be found or the attribute cannot be
	 *             retrieved.
	 */
	public static Object getAttribute(String domain, Class<?> mBeanClass,
			String attribute) throws Exception {
		initialiseLocal();

		ObjectName objName = getObjectName(domain, mBeanClass);

		if (localServer.isRegistered(objName)) {
			logger.debug(objName.toString() + " is registered");
			return localServer.getAttribute(objName, attribute);
		} else {
			throw new GaiaException("MBean for " + objName.toString()
					+ " is not registered in local MBean Server");
		}
	}

	/**
	 * Gets the value of an attribute from an MBean in the specified host and
	 * registered in the default domain.
	 * 
	 * @param hostName
	 *            The name of the host
	 * @param hostId
	 *            The offset from first JMX port range to connect to
	 * @param mBeanClass
	 *            The class of the MBean to be queried
	 * @param attribute
	 *            The name of the attribute to be queried
	 * @return The value of the attribute queried
	 * @throws Exception
	 *             When the MBean cannot be found or the attribute cannot be
	 *             retrieved.
	 */
	public static Object getAttribute(String hostName, int hostId,
			Class<?> mBeanClass, String attribute) throws Exception {
		return getAttribute(hostName, hostId, DEFAULT_DOMAIN, mBeanClass,
				attribute);
	}

	/**
	 * Gets the value of an attribute from an MBean in the specified host and
	 * using the specified domain to be registered.
	 * 
	 * @param hostName
	 *            The name of the host
	 * @param hostId
	 *            The offset from first JMX port range to connect to
	 * @param domain
	 *            The registration domain where MBean is located
	 * @param mBeanClass
	 *            The class of the MBean to be queried
	 * @param attribute
	 *            The name of the attribute to be queried
	 * @return The value of the attribute queried
	 * @throws Exception
	 *             When the MBean cannot be found or the attribute cannot be
	 *             retrieved.
	 */
	public static Object getAttribute(String hostName, int hostId,
			String domain, Class<?> mBeanClass, String attribute)
			throws Exception {
		MBeanServerConnection mbsc = remoteServers.get(getHostRef(hostName,
				hostId));

		if (mbsc == null) {
			boolean online = connect(hostName, hostId);

			if (!online) {
				throw new GaiaException("Could not connect JMX Server "
						+ hostName + "-" + hostId);
			}

			mbsc = remoteServers.get(getHostRef(hostName, hostId));
		}

		ObjectName objName = getObjectName(domain, mBeanClass);

		if (mbsc.isRegistered(objName)) {
			logger.debug(objName.toString() + " is registered");
			return mbsc.getAttribute(objName, attribute);
		} else {
			throw new GaiaException("MBean for " + objName.toString()
					+ " is not registered in host " + hostName + "-" + hostId);
		}
	}

	/**
	 * Sets the value of an attribute from an MBean in the local MBeanServer
	 * and using the specified domain.
	 * 
	 * @param domain
	 *            The domain used to register the MBean
	 * @param mBeanClass
	 *            The class of the MBean to be queried
	 * @param attribute
	 *            The name of the attribute to be queried
	 * @param value
	 *            The new value to be set to the attribute
	 * @throws Exception
	 *             When the MBean cannot be found, it is not in a Read-Write
	 *             state or the new attribute value is not valid.
	 */
	public static void setAttribute(String domain, Class<?> mBeanClass,
			String attribute, Object value) throws Exception {
		ObjectName objName = getObjectName(domain, mBeanClass);

		initialiseLocal();

		if (localServer.isRegistered(objName)) {
			logger.debug(objName.toString() + " is registered");

			Attribute attr = new Attribute(attribute, value);
			localServer.setAttribute(objName, attr);
		} else {
			throw new GaiaException("MBean for " + objName.toString()
					+ " is not registered in local MBean Server");
		}
	}

	/**
	 * Sets the value of an attribute from an MBean registered in the local
	 * MBeanServer.
	 * 
	 * @param mBeanClass
	 *            The class of the MBean to be queried
	 * @param attribute
	 *            The name of the attribute to be queried
	 * @param value
	 *            The new value to be set to the attribute
	 * @throws Exception
	 *             When the MBean cannot be found, it is not in a Read-Write
	 *             state or the new attribute value is not valid.
	 */
	public static void setAttribute(Class<?> mBeanClass, String attribute,
			Object value) throws Exception {
		setAttribute(DEFAULT_DOMAIN, mBeanClass, attribute, value);
	}

	/**
	 * Sets the value of an attribute from an MBean located in the specified
	 * remote host and using the specified domain.
	 * 
	 * @param hostName
	 *            The name of the remote host
	 * @param hostId
	 *            The offset from first JMX port range to connect to
	 * @param domain
	 *            The domain used to register the MBean
	 * @param mBeanClass
	 *            The class of the MBean to be queried
	 * @param attribute
	 *            The name of the attribute to be queried
	 * @param value
	 *            The new value to be set to the attribute
	 * @throws Exception
	 *             When the MBean cannot be found, it is not in a Read-Write
	 *             state or the new attribute value is not valid.
	 */
	public static void setAttribute(String hostName, int hostId, String domain,
			Class<?> mBeanClass, String attribute, Object value)
			throws Exception {
		MBeanServerConnection mbsc = remoteServers.get(getHostRef(hostName,
				hostId));

		if (mbsc == null) {
			boolean online = connect(hostName, hostId);

			if (!online) {
				throw new GaiaException("Could not connect JMX Server "
						+ hostName + "-" + hostId);
			}

			mbsc = remoteServers.get(getHostRef(hostName, hostId));
		}

		ObjectName objName = getObjectName(domain, mBeanClass);

		if (mbsc.isRegistered(objName)) {
			logger.debug(objName.toString() + " is registered");

			Attribute attr = new Attribute(attribute, value);
			mbsc.setAttribute(objName, attr);
		} else {
			throw new GaiaException("MBean for " + objName.toString()
					+ " is not registered in host " + hostName + "-" + hostId);
		}
	}

	/**
	 * Sets the value of an attribute from an MBean located in the specified
	 * remote host and registered in the default domain.
	 * 
	 * @param hostName
	 *            The name of the remote host
	 * @param hostId
	 *            The offset from first JMX port range to connect to
	 * @param mBeanClass
	 *            The class of the MBean to be queried
	 * @param attribute
	 *            The name of the attribute to be queried
	 * @param value
	 *            The new value to be set to the attribute
	 * @throws Exception
	 *             When the MBean cannot be found, it is not in a Read-Write
	 *             state or the new attribute value is not valid.
	 */
	public static void setAttribute(String hostName, int hostId,
			Class<?> mBeanClass, String attribute, Object value)
			throws Exception {
		setAttribute(hostName, hostId, DEFAULT_DOMAIN, mBeanClass, attribute,
				value);
	}

	/**
	 * Build a referecence to be used as key with the provided host name and
	 * id.
	 * 
	 * @param hostName
	 *            The name of the host
	 * @param hostId
	 *            The offset from first JMX port range
	 * @return The key in the form hostName-hostId
	 */
	private static String getHostRef(String hostName, int hostId) {
		return hostName + '-' + hostId;
	}

	/**
	 * Initialises the local MBeanServer. The initialisation will be done only
	 * once, no matter how many times the method is called.
	 * 
	 * Either uses the platform MBeanServer, or initialises the local
	 * MBeanServer by creating the RMI Registry, a new MBeanServer using the
	 * RMI Registry, and registering the connector server as another MBean.
	 * 
	 * @throws Exception
	 *             When an exception occurs trying to create the MBeanServer or
	 *             using the RMI Registry.
	 */
	private static void initialiseLocal() throws Exception {
		if (isLocalInit) {
			return;
		}

		if (PropertyLoader
				.getPropertyAsBoolean("gaia.cu1.tools.jmx.useplatformserver")) {

			logger.debug("About to initialise local JMX Service "
					+ "through PlatformMBeanServer");

			localServer = ManagementFactory.getPlatformMBeanServer();

			isLocalInit = true;

		} else {

			logger.debug("About to initialise local JMX Service "
					+ "through new MBeanServer");

			// clients log in with a user and password of this file
			String passwordFile = PropertyLoader
					.getProperty("gaia.cu1.tools.jmx.passwordfile");
			if (passwordFile == null) {
				throw new GaiaException(
						"No gaia.cu1.tools.jmx.passwordfile for the JMX Connector");
			}

			int port = getPort(SysUtils.getHostId());

			logger.debug("Creating RMI Registry on port " + port);
			LocateRegistry.createRegistry(port);

			localAddress = new JMXServiceURL(getLocalAddress());

			logger.debug("Creating JMX Connector for address " + localAddress);

			Map<String, Object> env = new HashMap<String, Object>();
			env.put("jmx.remote.x.password.file", passwordFile);
			JMXConnectorServer cntorServer = JMXConnectorServerFactory
					.newJMXConnectorServer(localAddress, env, null);

			// we have to pass an unique connector name to register it as MBean
			localServer = MBeanServerFactory.createMBeanServer();
			ObjectName cntorServerName = ObjectName
					.getInstance("connectors:protocol=rmi");

			logger.debug("Registering JMX Connector as MBean");
			localServer.registerMBean(cntorServer, cntorServerName);

			logger.debug("Starting JMX Connector");
			cntorServer.start();

			isLocalInit = true;
		}

	}

	/**
	 * Connects to the MBeanServer of the specified remote host by
	 * establishing the JMX connector to get an MBeanServerConnection, which
	 * is then cached.
	 * 
	 * @param hostName
	 *            The host where the MBeanServer runs
	 * @param hostId
	 *            The offset from first JMX port range to connect to
	 * @return The MBeanServer connection
	 * @throws IOException
	 *             When an exception occurs trying to create the
	 *             MBeanServerConnection or using the RMI Registry.
	 */
	private static MBeanServerConnection initialiseRemote(String hostName,
			int hostId) throws IOException {

		remoteServers.remove(getHostRef(hostName, hostId));
		JMXConnector oldCntor = remoteConnectors.remove(getHostRef(hostName,
				hostId));
		if (oldCntor != null) {
			try {
				oldCntor.close();
			} catch (IOException e) {
				logger.debug("Could not close previous JMX Connector", e);
			}
		}

		logger.debug("Initialising remote connection");

		JMXServiceURL address = new JMXServiceURL(getRemoteAddress(hostName,
				hostId));
		logger.debug("Creating JMX Connector for address " + address);

		Map<String, Object> env = new HashMap<String, Object>();
		env.put(JMXConnector.CREDENTIALS, new String[] {
				PropertyLoader.getProperty("gaia.cu1.tools.jmx.username"),
				PropertyLoader.getProperty("gaia.cu1.tools.jmx.password") });
		JMXConnector cntor = JMXConnectorFactory.connect(address, env);

		logger.debug("Connecting to MBean Server");
		MBeanServerConnection mbsc = cntor.getMBeanServerConnection();

		remoteServers.put(getHostRef(hostName, hostId), mbsc);
		remoteConnectors.put(getHostRef(hostName, hostId), cntor);

		return mbsc;
	}

	/**
	 * Get the port to be used to register MBean based on property
	 * <code>gaia.cu1.tools.jmx.port</code>
	 * 
	 * @param hostId
	 *            The index of the port offset to be used
	 * @return The port to be used to register MBean
	 */
	private static int getPort(int hostId) {
		return PropertyLoader.getPropertyAsInt("gaia.cu1.tools.jmx.port")
				+ hostId;

	}

	/**
	 * Get the {@link javax.management.ObjectName} for a given class
	 * 
	 * @param domain
	 *            The domain of the ObjectName
	 * @param objClass
	 *            The class whose name is used on the Name property of the
	 *            ObjectName
	 * @return The generated {@link javax.management.ObjectName}
	 * @throws Exception
	 *             When the ObjectName cannot be instantiated
	 */
	private static ObjectName getObjectName(String domain, Class<?> objClass)
			throws Exception {
		return new ObjectName(domain + ":Name=" + objClass.getName());
	}

	/**
	 * Get the {@link javax.management.ObjectName} for a given object
	 * 
	 * @param domain
	 *            The domain of the ObjectName
	 * @param obj
	 *            The object whose class name is used on the Name property of
	 *            the ObjectName
	 * @return The generated {@link javax.management.ObjectName}
	 * @throws Exception
	 *             When the ObjectName cannot be instantiated
	 */
	private static ObjectName getObjectName(String domain, Object obj)
			throws Exception {
		return getObjectName(domain, obj.getClass());
	}

	/**
	 * Builds the name of the local server.
	 * 
	 * @return The local server name
	 */
	private static String getLocalAddress() {
		return "service:jmx:rmi:///jndi/rmi://localhost:"
				+ getPort(SysUtils.getHostId()) + "/" + serverName;
	}

	/**
	 * Builds the name of the remote server.
	 * 
	 * @param hostName
	 *            The address of the host
	 * @param hostId
	 *            The offset from first JMX port range to connect to
	 * @return The remote server name
	 * @throws UnknownHostException
	 *             When the host cannot be resolved
	 */
	private static String getRemoteAddress(String hostName, int hostId)
			throws UnknownHostException {
		InetAddress addr = InetAddress.getByName(hostName);

		logger.debug("Address of host is " + addr.getHostName());

		return "service:jmx:rmi:///jndi/rmi://" + addr.getHostName() + ":"
				+ getPort(hostId) + "/" + serverName;
	}
}
