package gaia.cu1.tools.data.timeline;

import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.jboss.JbossObjectSource;
import gaia.cu1.tools.infra.jboss.ObjectProvider;
import gaia.cu1.tools.util.props.PropertyLoader;

/**
 * Object factory implementation to provide a handle to the {@link TimeLineAccumulatorServer} that will co-ordinate the filling and draining
 * of timeline data as needed.
 * 
 * If the code is running at the TimeLine server it will return local instances otherwise it will return an object to access the server.
 * 
 * The access to the server is via a socket using the JBoss object source.
 */
public class TimeLineFactory implements ObjectProvider<TimeLineAccumulator> {

    /**
     * Needed by the object source, which uses this factory as provider of the server side
     * instance.
     */
    public TimeLineFactory() {
    }

    @Override
    public TimeLineAccumulator getObject() throws GaiaException {
        // Called by the object source when it runs as server. Each call builds a new accumulator
        // with its own clean thread.
        return new TimeLineAccumulatorServer();
    }

    public static TimeLineAccumulator getLocalTimeLineAccumulator() throws GaiaException {
        return new TimeLineAccumulatorServer();
    }

    /**
     * Retrieves (and creates if necessary) a GaiaTool accumulator for timeline monitoring.
     * 
     * Defaults to create a client to access remote TimeLineAccumulatorServer
     * 
     * @return A TimeLine object ready to use.
     * @throws GaiaException
     */
    public static TimeLineAccumulator getTimeLineAccumulator() throws GaiaException {

        return getTimeLineAccumulator(false);

    }

    /**
     * Retrieves (and creates if necessary) a GaiaTool accumulator for timeline monitoring. Can create local instance of TimeLineAccumulatorServer or
     * a client to access remote one.
     * 
     * @param runAsServer
     *            If true, creates local instance of TimeLineAccumulatorServer, if false, creates a client only
     * 
     * @return A TimeLine object ready to use.
     * 
     * @throws GaiaException
     */
    public static TimeLineAccumulator getTimeLineAccumulator(final boolean runAsServer) throws GaiaException {

        // The url property is required in both client and server mode. Without it, no connection
        // or listening socket can be set up.
        String url = PropertyLoader.getProperty(TimeLineAccumulator.class.getName() + ".url");

        if (url == null) {
            throw new GaiaConfigurationException("Missing property: " + TimeLineAccumulator.class.getName()
                    + ".url, it should be a value like socket://timelinehost:9000/?serializationtype=jboss");
        }

        // With runAsServer true, this factory supplies the local instance. With false, the
        // returned object talks to the remote server.
        JbossObjectSource<TimeLineAccumulator> jbossSource = new JbossObjectSource<TimeLineAccumulator>(TimeLineAccumulator.class, url,
                runAsServer, new TimeLineFactory());

        // The source must be started before getObject can return a usable handle.
        jbossSource.start();

        return jbossSource.getObject();

    }

}
