/*
 * Adapts the ArgumentParser calls to JSAP. Each declaration builds a JSAP parameter and registers
 * it on this instance's JSAP object. parse stores the JSAPResult that every value getter then
 * reads, so options must be declared before parse and values read only after it. The parsed
 * argument array is also kept in a static field that all instances share.
 */
package gaia.cu1.tools.util;

import gaia.cu1.tools.exception.GaiaException;

import java.util.Iterator;

import com.martiansoftware.jsap.FlaggedOption;
import com.martiansoftware.jsap.JSAP;
import com.martiansoftware.jsap.JSAPException;
import com.martiansoftware.jsap.JSAPResult;
import com.martiansoftware.jsap.Parameter;
import com.martiansoftware.jsap.StringParser;
import com.martiansoftware.jsap.Switch;
import com.martiansoftware.jsap.UnflaggedOption;

/**
 * {@link ArgumentParser} over JSAP.
 */
public class ArgumentParserImpl implements ArgumentParser {

    /** The arguments of the last parse, in any parser of the process: they are those of the program */
    private static String[] args;

    private final JSAP jsap = new JSAP();

    /**
     * Null until parse is called; the getters and getErrorMessageIterator dereference it, so they
     * require a prior parse.
     */
    private JSAPResult result;

    /**
     * Zero, the default, means no list. The value in force when an option is added is what counts,
     * so setSeparator affects only flagged options declared after it.
     */
    private char separator;

    @Override
    public void setSeparator(char separator) {
        this.separator = separator;
    }

    @Override
    public void addSwitch(String id, char shortFlag) throws GaiaException {
        addSwitch(id, shortFlag, JSAP.NO_LONGFLAG, null);
    }

    @Override
    public void addSwitch(String id, char shortFlag, String longFlag, String help) throws GaiaException {
        register(new Switch(id, shortFlag, longFlag, help));
    }

    @Override
    public void addFlaggedOption(String id, ArgumentType type, String defaultValue, boolean required,
            char shortFlag) throws GaiaException {
        addFlaggedOption(id, type, defaultValue, required, shortFlag, JSAP.NO_LONGFLAG, null);
    }

    @Override
    public void addFlaggedOption(String id, ArgumentType type, String defaultValue, boolean required,
            char shortFlag, String longFlag, String help) throws GaiaException {
        FlaggedOption option = new FlaggedOption(id, parser(type), defaultValue, required, shortFlag, longFlag, help);
        // For example, after setSeparator(',') an INT option given "1,2,3" is split into three
        // values.
        if (separator != 0) {
            option.setList(true);
            option.setListSeparator(separator);
        }
        register(option);
    }

    @Override
    public void addUnflaggedOption(String id, ArgumentType type, String defaultValue, boolean required)
            throws GaiaException {
        // Greedy is false, so this unflagged option takes a single argument.
        register(new UnflaggedOption(id, parser(type), defaultValue, required, false, null));
    }

    private void register(Parameter parameter) throws GaiaException {
        try {
            jsap.registerParameter(parameter);
        } catch (JSAPException e) {
            // A parameter that JSAP refuses becomes a GaiaException naming the option id, with the
            // JSAPException kept as its cause.
            throw new GaiaException("Cannot declare the option " + parameter.getID() + ": " + e.getMessage(), e);
        }
    }

    private static StringParser parser(ArgumentType type) {
        switch (type) {
        case INT:
            return JSAP.INTEGER_PARSER;
        case LONG:
            return JSAP.LONG_PARSER;
        case BOOL:
            return JSAP.BOOLEAN_PARSER;
        // STRING, and any type not matched above, falls back to the string parser.
        default:
            return JSAP.STRING_PARSER;
        }
    }

    @Override
    public void parse(String[] arguments) {
        // The arguments are recorded before parsing, so getArgs returns them even when parsing
        // reports errors.
        setArgs(arguments);
        result = jsap.parse(arguments);
    }

    private static synchronized void setArgs(String[] arguments) {
        args = arguments;
    }

    @Override
    public String[] getArgs() {
        // Returns the arguments of the most recent parse by any instance in the process, not
        // necessarily by this one.
        return args;
    }

    @Override
    public boolean getBoolean(String id) {
        return result.getBoolean(id);
    }

    @Override
    public String getString(String id) {
        return result.getString(id);
    }

    @Override
    public int getInt(String id) {
        return result.getInt(id);
    }

    @Override
    public long getLong(String id) {
        return result.getLong(id);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Iterator<String> getErrorMessageIterator() {
        return result.getErrorMessageIterator();
    }

    @Override
    public String getHelpString(Class<?> program) {
        // The help starts with the usage line, followed by JSAP's description of each option.
        return getUsageString(program) + "\n" + jsap.getHelp();
    }

    @Override
    public String getUsageString(Class<?> program) {
        return "Usage: java " + program.getName() + " " + jsap.getUsage();
    }
}
