package gaia.cu1.tools.dal.storebuilders;

import gaia.cu1.tools.dal.util.CachingFactory;
import gaia.cu1.tools.dal.util.KeyedFactory;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaDataAccessException;

/**
 * StoreBuilders Container class for the static utility methods associated with
 * the {@link StoreBuilder} interface. Provides a convenient repository for
 * finding and using appropriate {@link StoreBuilder} instances. This class
 * provides a mechanism for obtaining a cached {@link StoreBuilder} (see
 * {@link StoreBuilders#getStoreBuilder(String)}) or building a specific
 * StoreBuilder from its name (see
 * {@link StoreBuilders#buildStoreBuilder(String)}).
 */
public class StoreBuilders
{
	/**
	 * Key handed to the KeyedFactory, built from this class's fully qualified name, e.g.
	 * "gaia.cu1.tools.dal.storebuilders.StoreBuilders.factory".
	 */
	private final static String builderFactoryKey = StoreBuilders.class.getName() + ".factory";

	/**
	 * Package-private, and shared by both paths: the caching wrapper below and buildStoreBuilder
	 * both build from this one factory.
	 */
	final static KeyedFactory<StoreBuilder>	factory				= new KeyedFactory<StoreBuilder>(builderFactoryKey);

	/**
	 * Caches the StoreBuilder instances built by {@link #factory}.
	 */
	final private static CachingFactory<StoreBuilder> cachedStoreBuilders = new CachingFactory<StoreBuilder>(factory);

	/**
	 * Get a cached StoreBuilder instance for the given name.
	 *
	 * @param storeBuilderName
	 *            The name of the stores builder (@see keyedFactory).
	 *
	 * @return a StoreBuilder
	 *
	 * @throws GaiaConfigurationException
	 *
	 * @throws GaiaDataAccessException
	 */
	public static StoreBuilder getStoreBuilder(String storeBuilderName) throws GaiaDataAccessException, GaiaConfigurationException
	{
		// Goes through the CachingFactory wrapper, unlike buildStoreBuilder, which asks the
		// factory directly.
		return cachedStoreBuilders.getCachedObject(storeBuilderName);
	}

	/**
	 * getCachedStoreBuilders
	 *
	 * @return {@link #cachedStoreBuilders}
	 */
	public static CachingFactory<StoreBuilder> getCachedStoreBuilders()
	{
		return cachedStoreBuilders;
	}

	/**
	 * buildStoreBuilder
	 *
	 * @param builderName builderName
	 *
	 * @return factory.build(builderName);
	 *
	 * @throws GaiaConfigurationException
	 *
	 * @throws GaiaDataAccessException
	 */
	public static StoreBuilder buildStoreBuilder(String builderName) throws GaiaDataAccessException, GaiaConfigurationException
	{
		// Bypasses cachedStoreBuilders and calls the factory directly.
		return factory.build(builderName);
	}
}
