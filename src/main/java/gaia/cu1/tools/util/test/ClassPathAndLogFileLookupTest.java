/*
 * Checks class-path lookups against the JUnit jar the tests run with, and the choice of the newest
 * log file in a folder. The first test reads the class path through PropertyLoader and finds the
 * JUnit jar by a regular expression. It then reads the jar's manifest version and looks up a
 * resource and a class by path. A pattern that matches no jar must raise
 * GaiaResourceAccessException naming the pattern. The second test creates empty files in a folder
 * under target and deletes the folder afterwards.
 */
package gaia.cu1.tools.util.test;

import gaia.cu1.tools.exception.GaiaResourceAccessException;
import gaia.cu1.tools.util.FileUtils;
import gaia.cu1.tools.util.JarUtils;
import gaia.cu1.tools.util.LogFileUtils;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

/**
 * Lookups in the jars of the class path (entries, classes, manifest attributes) and of the last log file of a folder.
 */
public class ClassPathAndLogFileLookupTest {

    @Test
    public void testClassPathLookups() throws Exception {
        PropertyLoader.load();
        String classPath = PropertyLoader.getProperty("java.class.path");
        // The pattern is a regular expression: the backslash makes the dot literal and [0-9.]+
        // takes a version such as 4.13.2, so a jar named junit-4.13.2.jar matches.
        String junitJar = JarUtils.getJarPath("junit-4\\.[0-9.]+\\.jar", classPath);
        Assert.assertTrue(junitJar, new File(junitJar).isFile());
        // Pins the JUnit version expected on the class path, so another JUnit version fails here.
        Assert.assertEquals("4.13.2", JarUtils.getAttributeFromJar(junitJar, "implementation-version"));

        // The lookup is given the entry path without its ending, and the test expects exactly the
        // one .class entry back.
        List<String> files = Arrays.asList(JarUtils.findFiles("junit/framework/TestCase"));
        Assert.assertEquals(Arrays.asList("junit/framework/TestCase.class"), files);
        List<Class<?>> classes = JarUtils.findClasses("org/junit/runners/JUnit4");
        Assert.assertEquals(1, classes.size());
        Assert.assertEquals(org.junit.runners.JUnit4.class, classes.get(0));

        try {
            JarUtils.getJarPath("nosuchlibrary.*\\.jar", classPath);
            Assert.fail("a jar that is not on the class path");
        } catch (GaiaResourceAccessException e) {
            Assert.assertTrue(e.getMessage().contains("nosuchlibrary"));
        }
    }

    @Test
    public void testLastLogFile() throws Exception {
        File dir = new File("target/logfiles");
        dir.mkdirs();
        try {
            for (String name : new String[] { "run_20130101000000.log", "run_20140101000000.log",
                    "run_20150101000000.txt", "other_20160101000000.log" }) {
                new File(dir, name).createNewFile();
            }
            // Of the four files only run_2013… and run_2014… have both the prefix and the ending
            // (the .txt and other_ files do not), and the later stamp 2014 is expected to win.
            Assert.assertEquals("run_20140101000000.log", LogFileUtils.getLastLogFile(dir, "run_", ".log").getName());
            // No file with the prefix gives null, not an exception.
            Assert.assertNull(LogFileUtils.getLastLogFile(dir, "none_", ".log"));
            // 14 characters, the same length as the stamps in the names above, such as
            // 20140101000000.
            Assert.assertEquals(14, LogFileUtils.format(new Date()).length());
        } finally {
            // In finally so the folder is removed even when an assertion fails.
            FileUtils.deleteFile(dir);
        }
    }
}
