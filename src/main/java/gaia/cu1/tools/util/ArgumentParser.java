package gaia.cu1.tools.util;

import gaia.cu1.tools.exception.GaiaException;

import java.util.Iterator;

/**
 * Parser of the command-line arguments of a program: options are declared first, then the arguments are parsed and
 * the values read by option id.
 */
public interface ArgumentParser {

    /** Types of the option values */
    enum ArgumentType {
        STRING, INT, LONG, BOOL
    }

    /**
     * Sets the separator of the values of the options declared afterwards, which then take a list.
     */
    void setSeparator(char separator);

    void addSwitch(String id, char shortFlag) throws GaiaException;

    void addSwitch(String id, char shortFlag, String longFlag, String help) throws GaiaException;

    void addFlaggedOption(String id, ArgumentType type, String defaultValue, boolean required, char shortFlag)
            throws GaiaException;

    void addFlaggedOption(String id, ArgumentType type, String defaultValue, boolean required, char shortFlag,
            String longFlag, String help) throws GaiaException;

    void addUnflaggedOption(String id, ArgumentType type, String defaultValue, boolean required)
            throws GaiaException;

    /**
     * Parses the arguments; the problems found are given by {@link #getErrorMessageIterator()}.
     */
    void parse(String[] args);

    boolean getBoolean(String id);

    String getString(String id);

    int getInt(String id);

    long getLong(String id);

    /**
     * @return the messages of the problems found by the last parse
     */
    Iterator<String> getErrorMessageIterator();

    /**
     * @return the arguments the program was started with (the last ones parsed), null before any parse
     */
    String[] getArgs();

    /**
     * @return the description of each option
     */
    String getHelpString(Class<?> program);

    /**
     * @return the command line syntax of the program
     */
    String getUsageString(Class<?> program);
}
