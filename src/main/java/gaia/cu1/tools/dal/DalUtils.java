package gaia.cu1.tools.dal;

import java.util.List;
import java.util.ListIterator;

public class DalUtils {

	/**
	 * Trims a String[], and returns a new array with the modified strings.
	 * Cautious: no new strings are instantiated if the string does not need to
	 * be trimmed.
	 * 
	 * @param strings
	 *            the strings to trim.
	 * @return an array with the trimmed strings. <code>null</code> if the input
	 *         array is <code>null</code>
	 */
	public static String[] trimStrings(String[] strings) {
		
		if (strings == null) {
			return null;
		}
		// A new array is always returned; null entries stay null in it.
		String[] result = new String[strings.length];
		for (int i=0; i<strings.length; i++) {
			if (strings[i] != null) {
				result[i] = strings[i].trim();
			}
		}
		return result;
	
	}
	
	/**
	 * Check if a List has Null Entries
	 * 
	 * @param list
	 *            the list to check.
	 * @return <code>true</code> if the list contains at least one null entry.
	 *         <code>false</code> if the input list is <code>null</code> or does
	 *         not contain any null entry.
	 */
	public static boolean hasNullEntries(List<?> list) {
		
		if (list == null) {
			return false;
		}
		for (Object o:list) {
			if (o == null) {
				return true;
			}
		}
		return false;
	
	}
	
	/**
	 * Changes all the entries in the input <code>list</code> to their upper
	 * case version. <code>null</code> entries are ignored.
	 * 
	 * @param list
	 *            the list to process
	 */
	public static void toUpperCase(List<String> list) {
		
		if (list == null) {
			return;
		}
		ListIterator<String> lIt = list.listIterator();
		while (lIt.hasNext()) {
			String current = lIt.next();
			if (current != null) {
				// Uses the JVM default locale, so the result can depend on the platform locale.
				current = current.toUpperCase();
			}
			// set() is called for every element, null ones included, so the list must support set.
			lIt.set(current);
		}
	
	}
	
	/**
	 * Remove quoted sections from the string. These are contents within a pair
	 * of quotes. If the <code>null</code> value is provided, <code>null</code>
	 * is returned.
	 * 
	 * <p>
	 * Examples of input/expected output:
	 * <ul>
	 * <li>zzz'yyy' -> zzz</li>
	 * <li>'"aaa bbb"' kkkk -> " kkkk"</li>
	 * <li>'"aaa bbb"'''ppppppp'"qqqqq' -> ppppppp</li>
	 * </ul>
	 * </p>
	 * 
	 * @param string
	 *            the string to remove quoted sections from
	 * @return a string without the quoted sections
	 */
	public static String stripQuotedSections(String string) {
	
		if (string == null) {
			return null;
		}
		// A quote character toggles only its own mode, and only when the other kind is not open.
		// Example: 'a"b' c gives " c". An unterminated quote drops the rest of the string, e.g.
		// ab'cd gives ab.
		StringBuilder sb = new StringBuilder(string.length());
		boolean isDoubleQuoteOn = false;
		boolean isSingleQuoteOn = false;
		for (int i=0; i < string.length(); i++) {
			boolean keep = true;
			char c = string.charAt(i);
			switch (c) {
				case '"' :
					if (!isSingleQuoteOn) {
						isDoubleQuoteOn = !isDoubleQuoteOn;
						keep = false;
					}
					break;
				case '\'' :
					if (!isDoubleQuoteOn) {
						isSingleQuoteOn = !isSingleQuoteOn;
						keep = false;
					}
					break;
				default :
					break;
			}
			// A quote that opens or closes a section is never kept. A quote of the other kind
			// inside a section is dropped with the section's content.
			if (!isDoubleQuoteOn && !isSingleQuoteOn && keep) {
				sb.append(c);
			}
		}
		return sb.toString();
	
	}
	
	/**
	 * Checks if a string is present in a string array.
	 * 
	 * @param searchItem
	 *            - The {@link String} to be searched.
	 * @param stringArray
	 *            - The String array to contain the search item.
	 * @param isCaseSensitive
	 *            - Boolean indicator if the comparison should be done with case
	 *            sensitive set to {@code true} or ignoring the case if set to
	 *            {@code false}.
	 * @return {@code true} if the search item was found.
	 */
	public static boolean containsString(String searchItem,
			String[] stringArray, boolean isCaseSensitive) {
		
		// A null array yields false. A null searchItem never matches a non-null entry.
		if (stringArray == null) {
			return false;
		}
		for (int i=0; i < stringArray.length; i++) {
			if (stringArray[i] == null) {
				continue;
			}
			if (isCaseSensitive) {
				if (stringArray[i].equals(searchItem)) {
					return true;
				}
			} else {
				if (stringArray[i].equalsIgnoreCase(searchItem)) {
					return true;
				}
			}
		}
		return false;
	
	}
}
