package gaia.cu1.tools.infra.jboss;

import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaException;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An object shared over a socket, at a URL like <code>socket://host:port/?serializationtype=jboss</code>. As a
 * server, it serves the object of its provider: each connection carries one call (method name, parameter types,
 * arguments, all serialized) and its result or exception. As a client, its object is a proxy of the interface that
 * sends each call to the server.
 * 
 * @param <T> the interface of the object
 */
public class JbossObjectSource<T> {

    private static final Logger logger = LoggerFactory.getLogger(JbossObjectSource.class);

    private static final ObjectInputFilter CALL_CLASSES = ObjectInputFilter.Config
            .createFilter("java.lang.*;java.util.*;gaia.**;!*");

    private final Class<T> iface;

    private final URI uri;

    private final boolean runAsServer;

    private final ObjectProvider<T> provider;

    private T object;

    public JbossObjectSource(Class<T> iface, String url, boolean runAsServer, ObjectProvider<T> provider)
            throws GaiaException {
        this.iface = iface;
        this.runAsServer = runAsServer;
        this.provider = provider;
        try {
            uri = new URI(url);
        } catch (Exception e) {
            throw new GaiaConfigurationException("Bad URL " + url, e);
        }
    }

    /**
     * Serves the object (server) or connects the proxy (client).
     */
    public void start() throws GaiaException {
        if (!runAsServer) {
            object = iface.cast(Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[] { iface },
                    (proxy, method, args) -> call(method, args)));
            return;
        }
        object = provider.getObject();
        final ServerSocket server;
        try {
            server = new ServerSocket(uri.getPort());
        } catch (IOException e) {
            throw new GaiaException("Cannot listen on " + uri, e);
        }
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket s = server.accept()) {
                    serve(s);
                } catch (IOException | ClassNotFoundException e) {
                    logger.warn("Failed call to " + uri, e);
                }
            }
        }, "JbossObjectSource " + uri);
        t.setDaemon(true);
        t.start();
    }

    private void serve(Socket s) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(s.getInputStream());
        // a call holds names, classes, arrays, collections and data-model objects alone
        in.setObjectInputFilter(CALL_CLASSES);
        Method m;
        Object result;
        try {
            m = iface.getMethod((String) in.readObject(), (Class<?>[]) in.readObject());
            result = m.invoke(object, (Object[]) in.readObject());
        } catch (InvocationTargetException e) {
            result = e.getCause();
        } catch (ReflectiveOperationException | RuntimeException e) {
            result = e;
        }
        ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
        out.writeObject(result);
        out.flush();
    }

    private Object call(Method method, Object[] args) throws Throwable {
        try (Socket s = new Socket(uri.getHost(), uri.getPort())) {
            ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
            out.writeObject(method.getName());
            out.writeObject(method.getParameterTypes());
            out.writeObject(args);
            out.flush();
            Object result = new ObjectInputStream(s.getInputStream()).readObject();
            if (result instanceof Throwable) {
                throw (Throwable) result;
            }
            return result;
        }
    }

    /**
     * @return the object served (server) or its proxy (client)
     */
    public T getObject() throws GaiaException {
        if (object == null) {
            throw new GaiaException("The object source of " + uri + " is not started");
        }
        return object;
    }
}
