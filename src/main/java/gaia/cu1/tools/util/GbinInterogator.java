package gaia.cu1.tools.util;

import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinReader;
import gaia.cu1.tools.data.FileEndingFilter;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.doc.FileLister;
import gaia.cu1.tools.util.exec.GaiaTask;
import gaia.cu1.tools.util.exec.Launcher;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 *This utility should be able to detect the object type and the fields of that type.
 *This is based on java reflection on the getters of the relevant class and their return type.
 *And secondly to retrieve the data.
 *
 *
 * TODO declare active and inactive getter methods, return a "default" value for those for which the
 * execution throws exception. -- printing their toString method may not be very informative?
 *
 */
public class GbinInterogator implements GaiaTask {

	boolean doMeta = false;
	boolean quiet = false;
	/**
	 * Dumping is on by default; only when -m is given does -d decide whether rows are printed as
	 * well.
	 */
	boolean dump = true;
	/**
	 * Cleared by processOptions when no file name is given or the parser reports errors; run then
	 * does nothing.
	 */
	boolean allok = true;
	String[] cols = null;
	/**
	 * One getter chain per output column, applied left to right from the root, e.g. [getA, getB]
	 * prints root.getA().getB().
	 */
	List<List<Method>> mcols = null; // sequence of call chain methods
	Map<String, List<List<Method>>> arycols = null; // for the array type columns
	boolean allcols = true;
	String gbinfile = "";
	/**
	 * Separates columns both in the header from metaFile and in the rows from dumpRow.
	 */
	static char seperator = '\t';
	static char ARRAY_SEP = ',';

	private final Logger logger = LoggerFactory.getLogger(GbinInterogator.class);

	@Override
	public void run() {
		if (!allok) {
			return;
		}
		if (!quiet)
			logger.info("Dump:" + dump + " meta:" + doMeta + " allcols:" + allcols);
		if (doMeta && allcols) {
			try {
				// Printing the header also fills mcols, so the dump that follows reuses the same
				// columns. Explicit columns get their header from getMethods.
				metaFile(gbinfile);
			} catch (GaiaException e) {
				logger.error("Failed to get metadata {} ", e);
			}
		}
		if (dump) {
			try {
				dumpFile(new File(gbinfile));
			} catch (Exception e) {
				logger.error("Dump failed ", e);
			}
		}
	}

	/**
	 * Print the description template of the root object: the columns (getter chains) of the first
	 * object in the file and their return types, separated by the column separator. Array columns
	 * are printed with a "[]" suffix.
	 *
	 * @param theFile
	 * @throws GaiaException
	 */
	private void metaFile(String theFile) throws GaiaException {
		try {
			metaFile(new File(theFile), true);
		} catch (ClassNotFoundException e) {
			logger.error(" Problem locaking  the class in the gbin - got all the dmJars?? " + e);
		}
	}

	@Override
	public void configureOptions(ArgumentParser parser) {
		try {
			// Boolean switches
			parser.addSwitch("dump", 'd');
			parser.addSwitch("quiet", 'q');
			parser.addSwitch("meta", 'm');
			// column selection
			parser.addFlaggedOption("columns", ArgumentParser.ArgumentType.STRING, "*", Boolean.FALSE,
					'c', "columns",
					"Set of colums to be selected (like cut) this should be comma seperated list of names enlosed in double qoutes ");
			parser.addSwitch("help", 'h');

			parser.addUnflaggedOption("gbinfile", ArgumentParser.ArgumentType.STRING, "", Boolean.TRUE);
		} catch (GaiaException e) {
			logger.error(e.getMessage());
		}

	}

	@Override
	public void processOptions(ArgumentParser parser) {
		if (parser.getBoolean("help")) {
			logger.error(parser.getUsageString(GbinInterogator.class));
			System.exit(0);
		}
		quiet = parser.getBoolean("quiet");
		doMeta = parser.getBoolean("meta");
		// -d matters only together with -m: a plain run always dumps, and -m alone prints just the
		// header.
		boolean tdump = parser.getBoolean("dump");
		if (doMeta) {
			dump = tdump;
		} // else dump is by default true

		if (dump) {
			String scol = parser.getString("columns");
			// "*" or an empty value selects all columns. Otherwise the value is split on commas,
			// e.g. "A.B, C" gives "A.B" and " C", which getMethods trims.
			if (scol == null || "*".equals(scol.trim()) || scol.length() == 0) {
				allcols = true;
			} else {
				allcols = false;
				logger.info("Got cols : " + scol);
				cols = scol.split(",");
			}
		}

		gbinfile = parser.getString("gbinfile");
		if (gbinfile == null || gbinfile.length() == 0) {
			logger.error("Specify gbinfilename. ");
			logger.error(parser.getUsageString(GbinInterogator.class));
			allok = false;
		}

		Iterator<String> probs = parser.getErrorMessageIterator();
		if (probs.hasNext()) {
			// Any parser error blocks the run.
			allok = false;
			if (!parser.getBoolean("help"))
				logger.error(parser.getUsageString(GbinInterogator.class));
		}

	}

	/**
	 * Scans the gbin files of the directory recursively and dumps each of them.
	 *
	 * @param dir
	 * @throws GaiaException
	 * @throws InvocationTargetException
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 * @throws NoSuchMethodException
	 * @throws SecurityException
	 * @throws ClassNotFoundException
	 */
	public void scanFiles(String dir) throws GaiaException, SecurityException,
			ClassNotFoundException, NoSuchMethodException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException {
		if (!quiet)
			logger.info("Scanning (recursively) files of dir: " + dir);
		// Each file is dumped with the columns resolved so far; see dumpFile.
		Collection<File> c = FileLister.listFiles(new File(dir), new FileEndingFilter(), true);

		for (File f : c) {
			if (!quiet)
				logger.info("Processing " + f.getAbsolutePath());
			dumpFile(f);
		}
	}

	private void dumpFile(File f) throws GaiaException, SecurityException, ClassNotFoundException,
			NoSuchMethodException, IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {

		// The first object is read before the loop, so columns are resolved against its runtime
		// class.
		final GbinReader reader = GbinFactory.getGbinReader(f);
		try {
			if (reader.hasNext()) {
				GaiaRoot obj = (GaiaRoot) reader.next();

				// Explicit columns are resolved again for every file. With all columns, the chains
				// built from the first file are kept.
				if (!allcols) {
					getMethods(obj);
				} else if (mcols == null) {
					metaFile(f, false);
				}

				// Each pass prints the object already read and then reads the next; the dumpRow after
				// the loop prints the last object, so each object is printed once.
				while (reader.hasNext()) {
					dumpRow(obj);
					obj = (GaiaRoot) reader.next();
				}
				dumpRow(obj);
			} else {
				logger.error("Failed to read from " + f.getName());
			}
		} finally {
			reader.close();
		}
	}

	/**
	 * Every value, the last one included, is followed by the separator, then a newline ends the
	 * row.
	 */
	private void dumpRow(GaiaRoot obj) throws IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {
		Object val = null;
		int c = 0;
		final int nmets = mcols.size();
		do {
			val = invokeChain(c++, obj);
			System.out.print(val);
			System.out.print(seperator);
		} while (c < nmets);

		System.out.println();
	}

	/**
	 * Invoke the chain of methods and return the resulting value. When an intermediate value is an
	 * array, the next chained method is invoked on each member of the array and a comma sep. list
	 * is constructed. A final array value is packed as a comma sep. list.
	 *
	 * @param c
	 * @param obj
	 * @return
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	private Object invokeChain(final int c, final GaiaRoot obj) throws IllegalArgumentException,
		IllegalAccessException, InvocationTargetException {
		final List<Method> mchain = mcols.get(c);
		final int chainlen = mchain.size();
		Object val = obj;
		int m = 0;
		Method curmeth = null;

		// The chain stops at the first null; the rest of the getters are skipped and "null" is
		// printed.
		while (m < chainlen && val != null) {
			curmeth = mchain.get(m++);
			try {
				// For an array value, the next getter is applied to every element; at the end of the
				// chain the results are joined into one comma-separated string, otherwise they are
				// kept as an array for the following getter.
				if (val.getClass().isArray()) {
					val = m < chainlen ? invokeOnElements(val, curmeth) : packColArray(val, curmeth);
					continue;
				}
				val = curmeth.invoke(val, (Object[]) null);
			} catch (Exception e) {
				// A failing getter is replaced by its signature and exception text, so one bad
				// column doesn't stop the row.
				val = curmeth.toGenericString() + ":" + e.toString();
			}
		}

		// curmeth is the last getter reached, which is earlier than the chain's end when a null
		// stopped it; a null array prints "NULL ARRAY". A value already joined into a String (the
		// getter applied to the members of an array) is kept as it is.
		if (curmeth.getReturnType().isArray() && !(val instanceof String)) {
			val = packArray(val);
		}

		return val;
	}

	/**
	 * val is the array object and curmeth is the column selector, it simply invokes the method on
	 * all the objects in the array and packs the return values into a comma sep. list.
	 *
	 * TODO : if the return type of the sub objects is all numerical , we might check the min max and
	 * pack as an array of bytes.
	 *
	 * @param val
	 * @param curmeth
	 * @return packed representation where , is the sep. between elements.
	 * @throws InvocationTargetException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 */
	private Object packColArray(Object val, Method curmeth) throws IllegalAccessException,
			IllegalArgumentException, InvocationTargetException {
		Object next = null;
		if (val == null) {
			return "NULL ARRAY";
		}
		// E.g. three elements whose getter returns 1, 2 and 3 give "1,2,3"; an empty array gives
		// "". A null element makes invoke throw, and invokeChain turns that into error text.
		StringBuffer sb = new StringBuffer("");
		int ind = 0;
		final int size = Array.getLength(val);
		while (ind < size) {
			next = Array.get(val, ind++);
			final Object res = curmeth.invoke(next, (Object[]) null);
			sb.append(curmeth.getReturnType().isArray() ? packArray(res) : res);
			if (ind < size) {
				sb.append(ARRAY_SEP);
			}
		}
		return sb.toString();
	}

	private Object[] invokeOnElements(Object val, Method curmeth) throws IllegalAccessException,
			IllegalArgumentException, InvocationTargetException {
		final Object[] res = new Object[Array.getLength(val)];
		for (int i = 0; i < res.length; i++) {
			res[i] = curmeth.invoke(Array.get(val, i), (Object[]) null);
		}
		return res;
	}

	/**
	 * By default if the value is an array we pack it as comma sep list.
	 *
	 * @param val
	 * @return
	 */
	private Object packArray(Object val) {
		Object next = null;
		if (val == null) {
			return "NULL ARRAY";
		}
		StringBuffer sb = new StringBuffer("");
		int ind = 0;
		final int size = Array.getLength(val);
		while (ind < size) {
			next = Array.get(val, ind++);
			// Array.get boxes primitive elements, e.g. double {1.5, 2.0} gives "1.5,2.0".
			sb.append(next);
			if (ind < size) {
				sb.append(ARRAY_SEP);
			}
		}
		return sb.toString();
	}

	/**
	 * Rebuilds the column chains from the runtime class of the first object and prints the header
	 * line to stdout.
	 */
	private void metaFile(File f, boolean out) throws GaiaException, ClassNotFoundException {

		mcols = new ArrayList<List<Method>>();
		arycols = new HashMap<String, List<List<Method>>>();

		final GbinReader reader = GbinFactory.getGbinReader(f);
		try {
			if (reader.hasNext()) {
				GaiaRoot r = (GaiaRoot) reader.next();
				final Class ocls = r.getClass();
				metaFromClass("", ocls, mcols, new ArrayList<Method>());
				System.out.println();
			} else {
				System.err.println("No objects to read");
			}
		} finally {
			reader.close();
		}
	}

	/**
	 * Walks public no-argument, non-static getters recursively. Primitives, Strings, primitive arrays
	 * and String arrays become columns; any other return type is descended into, and its getters
	 * become columns behind the parent's chain.
	 */
	private void metaFromClass(String parent, Class ocls, List<List<Method>> rmets, List<Method> parentList) throws ClassNotFoundException, GaiaException {

		Class<?> retcls = null;
		String fieldName = null;
		final Method[] amets = ocls.getMethods();
		for (Method m : amets) {
			final String name = m.getName();
			final int mod = m.getModifiers();
			final boolean numPars = m.getParameterTypes().length == 0;
			// The name filters and the "Class" suffix filter keep helper getters, and getClass
			// itself, out of the columns.
			if (numPars && !Modifier.isStatic(mod) && name.startsWith("get")
					&& !name.startsWith("getField") && !name.startsWith("getStringValue")
					&& !name.startsWith("getGTDescription") && !name.startsWith("getParam")
					&& !name.endsWith("Class")) {
				fieldName = name.substring(3, name.length());
				retcls = m.getReturnType();
				final List<Method> curm = new ArrayList<Method>();
				curm.addAll(parentList);
				curm.add(m);
				if (retcls.isPrimitive() || retcls == String.class
						|| (retcls.isArray() && (retcls.getComponentType().isPrimitive() || retcls
								.getComponentType() == String.class))) {
					rmets.add(curm);
					System.out.print(parent);
					System.out.print(fieldName + ":");
					if (retcls.isArray()) {
						System.out.print(retcls.getComponentType());
						System.out.print("[]");
					} else {
						System.out.print(retcls);
					}
					System.out.print(seperator);

				} else {
					// Nested headers carry the path, e.g. getFoo returning Bar[] with a double
					// getX gives "Foo[].X:double".
					String p = parent + fieldName;
					if (retcls.isArray()) {
						p += "[]";
						retcls = retcls.getComponentType();
					}
					p += ".";
					metaFromClass(p, retcls, rmets, curm);

				}

			}
		}

	}

	/**
	 * TODO : fix the package name depth and return type multi-dim arrays.
	 *
	 * @param r
	 * @throws GaiaException
	 * @throws NoSuchMethodException
	 * @throws SecurityException
	 */
	private void getMethods(final GaiaRoot r) throws GaiaException, ClassNotFoundException,
			SecurityException, NoSuchMethodException {
		mcols = new ArrayList<List<Method>>();
		final Class ocls = r.getClass();
		for (String c : cols) {
			// remove leading and trailing spaces ...
			final String[] chain = c.trim().split("\\.");
			final List<Method> mlist = new ArrayList<Method>();
			int co = 0;
			Class curclass = ocls;
			String name = null;
			while (co < chain.length) {
				// When a step returns an array, the next getter is looked up on the element type,
				// matching how invokeChain applies it to each element.
				if (curclass.isArray()) {
					curclass = curclass.getComponentType();
				}
				name = "get" + chain[co++].trim();
				// The name is case-sensitive. An unknown name makes getMethod throw
				// NoSuchMethodException, which ends the dump in run's catch.
				Method m = curclass.getMethod(name, (Class[]) null);
				if (m == null) {
					logger.error("Coloum not found :" + c);
				}
				mlist.add(m);
				curclass = m.getReturnType();
			}
			mcols.add(mlist);
			if (doMeta) {
				System.out.print(c.trim() + ":" + (curclass.isArray() ? curclass.getComponentType() + "[]" : curclass) + seperator);
			}
		}
		if (doMeta) {
			System.out.println();
		}
	}

	/**
	 * TODO: Move main() into Launcher class.
	 *
	 * @param args
	 * @throws Throwable
	 */
	public static void main(String[] args) throws Throwable {
		DefaultLoggerConfiguration.configureProperty();
		GaiaTask task = new GbinInterogator();
		new Launcher(task, args);
	}

	@Override
	public TaskStatus getStatus() {
		return null;
	}

	@Override
	public void setStatus(TaskStatus status) throws GaiaException {

	}

}
