/*
 * A base bean for data-model implementations. Its solution id is always 0 and setting it does
 * nothing. persist hands the object to the factory's default store. fillWithRandomValues walks by
 * reflection from the runtime class up to, but not including, this class, and asks randomValue for
 * a value for each settable field. Fields whose type randomValue does not support (nested objects,
 * collections and the like) keep their values.
 */
package gaia.cu1.tools.dmimpl;

import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Random;

/**
 * Base of the data-model implementations.
 */
public class GaiaRootImpl implements GaiaRoot {

    private static final long serialVersionUID = 1L;

    private static final Random RANDOM = new Random();

    /**
     * @return 0: a type with a solution id overrides it
     */
    @Override
    public long getSolutionId() {
        return 0;
    }

    /**
     * Does nothing: a type with a solution id overrides it.
     */
    @Override
    public void setSolutionId(long solutionId) {
    }

    /**
     * Stores the object in {@link GaiaFactory#getStore()} and commits it.
     */
    @Override
    public void persist() throws GaiaException {
        GaiaFactory.getStore().storeObject(this);
    }

    /**
     * Sets each field of a primitive, String or enum type, or an array of them, declared below this class.
     */
    @Override
    public void fillWithRandomValues() {
        // The walk stops before GaiaRootImpl, so fields declared in intermediate superclasses are
        // filled but this class's own fields are not.
        for (Class<?> c = getClass(); c != GaiaRootImpl.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                // Static, final and transient fields are skipped and keep their current values.
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || Modifier.isTransient(mod)) {
                    continue;
                }
                Class<?> type = f.getType();
                Object value;
                // An array is built only if its element type is supported; the randomValue call in
                // this test draws one value and throws it away. The length comes out between 1 and
                // 5, because nextInt(5) gives 0 to 4.
                if (type.isArray() && randomValue(type.getComponentType()) != null) {
                    value = Array.newInstance(type.getComponentType(), 1 + RANDOM.nextInt(5));
                    for (int i = 0; i < Array.getLength(value); i++) {
                        Array.set(value, i, randomValue(type.getComponentType()));
                    }
                } else {
                    value = randomValue(type);
                }
                // A null value marks an unsupported type, so such a field is left as it is.
                if (value != null) {
                    try {
                        f.setAccessible(true);
                        f.set(this, value);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException("Cannot set " + f, e);
                    }
                }
            }
        }
    }

    private static Object randomValue(Class<?> type) {
        if (type == long.class) {
            // Masking off the sign bit keeps the result non-negative; for example, -1 becomes
            // Long.MAX_VALUE.
            return RANDOM.nextLong() & Long.MAX_VALUE;
        } else if (type == int.class) {
            // The result lies between 0 and Integer.MAX_VALUE - 1; the short and byte branches
            // likewise stay below their maximum values.
            return RANDOM.nextInt(Integer.MAX_VALUE);
        } else if (type == short.class) {
            return (short) RANDOM.nextInt(Short.MAX_VALUE);
        } else if (type == byte.class) {
            return (byte) RANDOM.nextInt(Byte.MAX_VALUE);
        } else if (type == double.class) {
            return RANDOM.nextDouble();
        } else if (type == float.class) {
            return RANDOM.nextFloat();
        } else if (type == boolean.class) {
            return RANDOM.nextBoolean();
        } else if (type == char.class) {
            // The result is one upper-case letter from A to Z.
            return (char) ('A' + RANDOM.nextInt(26));
        } else if (type == String.class) {
            // A non-negative long written in base 36 gives up to 13 characters of digits and
            // lower-case letters.
            return Long.toString(RANDOM.nextLong() & Long.MAX_VALUE, 36);
        } else if (type.isEnum()) {
            Object[] constants = type.getEnumConstants();
            return constants[RANDOM.nextInt(constants.length)];
        }
        return null;
    }
}
