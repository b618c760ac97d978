package gaia.cu1.tools.util.exec;

import gaia.cu1.tools.util.ArgumentParser;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

/**
 * Starts a task from the command line: loads the configuration, lets the task declare and read its options, and
 * runs it.
 */
public class Launcher {

    public Launcher(GaiaTask task, String[] args) {
        PropertyLoader.load();
        ArgumentParser parser = GaiaFactory.getArgumentParser();
        task.configureOptions(parser);
        parser.parse(args);
        task.processOptions(parser);
        task.run();
    }
}
