/*
 * Checks that DalUtils.stripQuotedSections removes each single- or double-quoted section, quotes
 * included, wherever it sits, leaving only the unquoted text.
 */
package gaia.cu1.tools.dal.test;

import gaia.cu1.tools.dal.DalUtils;

import org.junit.Assert;
import org.junit.Test;

/**
 * Unit test for {@link DalUtils}
 *
 */
public class DalUtilsTest {
    /**
     * Test stripping quoted sections from string works correctly.
     */
    @Test
    public void testStripQuotedSections() {
        Assert.assertEquals("hello", DalUtils.stripQuotedSections("hello"));
        Assert.assertEquals("hello", DalUtils.stripQuotedSections("hello'a test'"));
        Assert.assertEquals("hello", DalUtils.stripQuotedSections("'a test'hello"));
        Assert.assertEquals(".", DalUtils.stripQuotedSections("'hello'.'goodbye'"));
        Assert.assertEquals(".", DalUtils.stripQuotedSections("\"hello\".'goodbye'"));
        // A double quote inside single quotes is content, not the start of a new section, so
        // quote'"' reduces to quote.
        Assert.assertEquals("quote", DalUtils.stripQuotedSections("quote'\"'"));
    }
}
