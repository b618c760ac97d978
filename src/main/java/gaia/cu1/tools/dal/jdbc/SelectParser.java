package gaia.cu1.tools.dal.jdbc;

import java.util.ArrayList;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Class to assist in parsing out facets of a simple select sql
 * 
 * This will return the column names in the select clause, the table names
 * in the from clause and their alias if applicable.  
 */
public class SelectParser {

    private String    sql;
    private int       fromIndex;
    public final static String selectStart = "select ";
    public final static String fromKey = " from ";
    
    public SelectParser(String in_sql) {
        validateSql(in_sql);
    }
    
    private void validateSql(String in_sql) {
        if (in_sql == null) {
            throw new IllegalArgumentException("Supplied sql expression is null");
        }
        
        // Comments are stripped before validation, so fromIndex refers to positions in the
        // stripped text.
        sql = stripSqlComments(in_sql).trim();
 
        // The input must begin with "select" followed by an actual space character; "select\n*" is
        // rejected, and text shorter than seven characters throws StringIndexOutOfBoundsException
        // here.
        String start = sql.substring(0, selectStart.length());
        
        if (! selectStart.equalsIgnoreCase(start)) {
            throw new IllegalArgumentException("sql expression should start with 'select'");
        }
        
        // The first " from " with a space on each side is taken, case-insensitively; a newline
        // next to FROM does not match, and a " from " inside a quoted label would be found first.
        fromIndex = StringUtils.indexOfIgnoreCase(sql, fromKey);
        if (fromIndex == -1) {
            throw new IllegalArgumentException("Cannot find '" +fromKey + "' keyword in '" + sql + "'");
        }
        
       
    }

    /**
     * Returns a list of the column fields as they appear in the query.
     * (fields includes multi-table qualifiers as well).
     * 
     * Caution: simple parse expects no columns in the select
     * clause that include a comma character (like 'cast(number, abc) as mycol')
     */
    public ArrayList<SelectColumnInfo> getFieldList() {
        String fieldString = sql.substring(selectStart.length(), fromIndex);
       
        ArrayList<SelectColumnInfo> result =  new ArrayList<SelectColumnInfo>();
        
        WordPopper wp =  new WordPopper(fieldString);
        // Whitespace does not split here, so "abc.xyz as y" stays one clause; commas split and are
        // dropped, and two adjacent commas yield no clause.
        wp.setBreakOnWhiteSpace(false);
        wp.setCommaBreaking(true, false);
       
        String nextWord = null;
        while ((nextWord  = wp.popWord()) != null) {
            result.add(SelectParser.parseColumnClause(nextWord));
        }
             
        return result;
    }
    
    /**
     * Parse a select column clause into its source table, name, and label.
     * 
     * Whitespace separated clauses are assumed to be separate words.
     * Commas separate clauses
     * 
     * 
     * <br><br>Examples
     * <ul>
     * <li>abc.xyz -> table=abc, name=xyz, label=xyz
     * <li>abc.xyz as myalias -> table=abc, name=xyz, label=myalias
     * <li>abc.xyz AS myalias -> table=abc, name=xyz, label=myalias
     * </ul>
     */
    public static SelectColumnInfo parseColumnClause(String clause) {
      
        WordPopper wp =  new WordPopper(clause);
        wp.setBreakOnWhiteSpace(true);
        wp.setCommaBreaking(true, false);
       
        ArrayList<String> result = wp.popAll();
        // Only two shapes are accepted: one word, or three words with "as" in the middle. "abc.xyz
        // y" (alias without AS) and expressions containing spaces throw IllegalArgumentException.
        if (result.size() == 1) {
            String[] parts = getTableColumnInfo(result.get(0));     
            
            return new SelectColumnInfo(parts[0], parts[1], parts[1]);
        } else if ((result.size() == 3) && "as".equalsIgnoreCase(result.get(1))) {
            
            String[] parts = getTableColumnInfo(result.get(0));     
            
            // Only single quotes are removed from a label; a double-quoted alias keeps its quotes.
            String label = cleanupLabel(result.get(2));
            
            return new SelectColumnInfo(parts[0], parts[1], label);
        } else {
            
            throw new IllegalArgumentException(
                    "Failed to parse the column clause " + clause + ": gave " + result.toString());
        }
        
       
    }

    /**
     * Tries to parse a table.column code into components.
     */
    private static String[] getTableColumnInfo(String tableColumn) {  
        String tableName;
        String colName;
        
        // The last dot splits, so "sch.tab.col" gives table "sch.tab" and column "col".
        int i =  tableColumn.lastIndexOf('.');
        if (i == -1) { 
            tableName = null;
            colName = tableColumn;
        } else {
            tableName = tableColumn.substring(0, i);
            colName = tableColumn.substring(i+1);
        }
        
        if (tableName != null) {
            tableName = cleanupIdentifier(tableName);
        }
        
        colName = cleanupIdentifier(colName);
        
        return new String[] {tableName, colName};
    }

    /**
     * A table in the from clause and its alias.
     * 
     * All members are immutable.
     * 
     */
    public static class TableInfo {
        
        public final String table;
        public final String alias;

        public TableInfo(String in_table, String in_alias) {
            table = in_table;
            alias = in_alias;
        }
        
        @Override
        public int hashCode() {
            // The parts are concatenated, so ("ab","c") and ("a","bc") share a hash; equal objects
            // still always hash alike. Null hashes like "" but is not equal to it.
            String sum = (table == null? "" : table) + 
                         (alias == null?  "" : alias);
            
            return sum.hashCode();
        }
        
        @Override
        public boolean equals(Object obj) {
            // instanceof already rejects null; subclasses can compare equal to this class.
            if (obj == null || ! (obj instanceof TableInfo)) {
                return false;
            }
            
            TableInfo other = (TableInfo) obj;
            return ObjectUtils.equals(this.table, other.table) &&
                   ObjectUtils.equals(this.alias, other.alias);
        }
        
        @Override
        public String toString() {
            return table + "," + alias;
        }

    }
    
    /**
     * Information on how a column was queried.
     * 
     * All members are immutable.
     * 
     */
    public static class SelectColumnInfo {
        
        public final String table;
        public final String name;
        public final String label;
        
        public SelectColumnInfo(String in_table, String in_name, String in_label) {
            table = in_table;
            name = in_name;
            label = in_label;
        }
        
        @Override
        public int hashCode() {
            String sum = (name == null?  "" : name) + 
                         (table == null? "" : table) +
                         (label == null? "" : label);
            
            return sum.hashCode();
        }
        
        @Override
        public boolean equals(Object obj) {
            if (obj == null || ! (obj instanceof SelectColumnInfo)) {
                return false;
            }
            
            SelectColumnInfo other = (SelectColumnInfo) obj;
            return ObjectUtils.equals(this.name, other.name) &&
                   ObjectUtils.equals(this.table, other.table) &&
                   ObjectUtils.equals(this.label, other.label);
        }
        
        @Override
        public String toString() {
            return table + "," + name + "," + label;
        }
    }
    
    /**
     * Get list of tables in from clause, each with its alias
     * (the table name itself if no alias is given).
     */
    public ArrayList<TableInfo> getTableList() {
        String tableSource = sql.substring(fromIndex + fromKey.length());
       
        // Each keyword needs a space on both sides. Cutting at each in turn leaves the text up to
        // the earliest of them, e.g. "a, b where x order by y" becomes "a, b".
        String[] selectClauses = { "where", "group by", "having", "order by" };
        
        for (String selectClause : selectClauses) {
            int i = StringUtils.indexOfIgnoreCase(tableSource, " " + selectClause + " ");
            
            if ( i != -1) {
                 tableSource = tableSource.substring(0, i);
            }
        }
        
        // Default settings split on whitespace and return each comma as its own word, which the
        // loop uses to start the next table.
        WordPopper wp = new WordPopper(tableSource);
        
        ArrayList<TableInfo> result = new ArrayList<SelectParser.TableInfo>();
        String nextWord = null;
        boolean nextWordIsTable = true;
        boolean previousWordWasTable = false;
        boolean nextWordIsAlias = false;
        
        while ((nextWord = wp.popWord()) != null) {
            if (nextWordIsTable) {
                String nm = cleanupIdentifier(nextWord);
                // The alias starts as the table name and is replaced only if an alias follows.
                result.add(new TableInfo(nm, nm));
                
                nextWordIsTable = false;
                nextWordIsAlias = false;
                previousWordWasTable = true;
                continue;
                
            } else if ((nextWordIsAlias && result.size() > 0)  ||
                             (previousWordWasTable && nextWord.startsWith("\"")) ){
                
                int lastItem = result.size()-1;
                TableInfo last = result.get(lastItem);
                
                result.set(lastItem, new TableInfo(last.table, (cleanupIdentifier(nextWord))));
                
                nextWordIsAlias = false;
                nextWordIsTable = false;
                previousWordWasTable = false;
                
                continue;
            }
            
            // Any other word, such as LEFT, ON or the terms of a join condition, only clears
            // previousWordWasTable and is otherwise skipped.
            if (",".equals(nextWord)) {
                nextWordIsTable = true;
                nextWordIsAlias = false;
                
            } else if ("JOIN".equalsIgnoreCase(nextWord)) {
                nextWordIsTable = true;
                nextWordIsAlias = false;
                
            } else if ("AS".equalsIgnoreCase(nextWord) && previousWordWasTable) {
                nextWordIsAlias = true;
            }
            
            previousWordWasTable = false;
        }
        
        return result;
    }
    
   
    
    /**
     * Clean up identifier (table, column reference, whatever)
     * if there are quotes.
     */
    private static String cleanupIdentifier(String string) {
        String tmp = string.trim();
        if (tmp.startsWith("\"") && tmp.endsWith("\"")) {
            tmp = tmp.substring(1, tmp.length() -1);
        }
        
        return tmp;
    }

    /**
     * Clean up a string label
     * if there are quotes.
     */
    private static String cleanupLabel(String string) {
        String tmp = string.trim();
         if (tmp.startsWith("'") && tmp.endsWith("'")) {
            tmp = tmp.substring(1, tmp.length() -1);
        }
         
        return tmp;
    }

    /**
     * Parser class that pulls words out of a string which are
     * quoted appropriately by single and double quotes (pairs of single and
     * double quotes are not respected commutatively; if you start quoting 
     * with single quote, you must finish with one, and so on).
     *
     */
    public static class WordPopper {
        
        private String  text;   
        private boolean breakOnWhiteSpace = true;
        private boolean breakOnComma = true;
        private boolean commaIsToken = true; //if breaking on comma, can make comma return itself as the next word
        private int currentPos;
        private int currentWordStart;
        
        public WordPopper(String in_text) {
            text = in_text;
        }
        
        public void setBreakOnWhiteSpace(boolean in_breakOnWhiteSpace) {
            breakOnWhiteSpace = in_breakOnWhiteSpace;
        }
        
        public void setCommaBreaking(boolean in_breakOnComma, boolean in_commaIsToken) {
            breakOnComma = in_breakOnComma;
            commaIsToken = in_commaIsToken;
          
        }
        
        public String popWord() {
            advance();
            
            if (currentWordStart == -1) {
                return null;
            }
            
            String word = text.substring(currentWordStart, currentPos);
         
            return word;
        }
        
        
        public ArrayList<String> popAll() {
            ArrayList<String> result = new ArrayList<String>();
            String word;
            while ((word = popWord()) != null) {
                result.add(word);
            }
            
            return result;
        }

        /**
         * A breaker found after a word has started ends that word and leaves currentPos on the
         * breaker, so the next popWord sees it again. Found with no word started, a token breaker
         * becomes a one-character word, while whitespace or a non-token comma is just skipped.
         */
        private boolean doBreakeable(boolean isToken) {
            boolean breakNow = false;
            //we can reach a breakeable token at two times.  In the first case, we finish a word.  
            if (currentWordStart != -1) {
                //keep the token for next popWord
                breakNow = true;
                
                //in the second case, we accept the token as our next word
            } else if (isToken) {
                //advance to the breakable token, and break
            doText();
                // Moved past the token here because advance leaves its loop before its own
                // increment.
                currentPos++;
                
                breakNow = true;
            }
            
            return breakNow;
        }
        
        private void doText() {
            if (currentWordStart == -1) {
                currentWordStart = currentPos;
            }
        }
        
        /**
         * Quote state is reset on every call, which holds because a word never ends inside quotes.
         */
        private void advance() throws IllegalArgumentException {
            boolean inDoubleQuotes = false;
            boolean inSingleQuotes = false;
            currentWordStart = -1;
            
            while (currentPos < text.length()) {
                char c  = text.charAt(currentPos);
                
                boolean isWhitespace = Character.isWhitespace(c);
                boolean breakable = false;
                boolean isToken = true;
                
                if (isWhitespace) {
                    breakable = breakOnWhiteSpace;
                    isToken = false;
                } else {
                   // A quote of the other kind inside a quoted run is literal, so "it's" stays one
                   // quoted string.
                   switch (c) {
                        case '"':
                            if (! inSingleQuotes) {
                                inDoubleQuotes = ! inDoubleQuotes;
                            }
                            break;
                        case '\'':
                            if (! inDoubleQuotes) {
                                inSingleQuotes = ! inSingleQuotes;
                            }
                            break;
                        case ',':
                            breakable = breakOnComma;
                            isToken = commaIsToken;
                            break;
                   }
                }
                
                // Inside either kind of quotes, breakers count as ordinary text; quote characters
                // themselves always stay in the word.
                if (breakable && ! inDoubleQuotes && ! inSingleQuotes) {
                    boolean breakNow = doBreakeable(isToken);
                    
                    if (breakNow) {
                        break;
                    }
                } else {
                    doText();
                }
                
                currentPos++;
            }
            
            // Reaching the end of the text with a quote still open throws, whichever clause is
            // being parsed.
            if (currentPos >= text.length() && inDoubleQuotes) {
                throw new IllegalArgumentException("Unterminated double quoted string in select fields"); 
            }
            
            if (currentPos >= text.length() && inSingleQuotes) {
                throw new IllegalArgumentException("Unterminated single quoted string in select fields"); 
            }
        }
    }
 
    /**
     * States of stripSqlComments; a slash is held back in OpenSlash until the next character
     * decides whether it opens a comment.
     */
    public static enum SqlStripState {
        Normal,
        OpenSlash, //an open slash which could either become a comment or non-comment character
        InComment,
        InCommentAsterisk; //asterisk inside a comment, which  could be the closing asterisk (if the next character is a slash), or non-closing asterisk otherwise
    }
    
    /**
     * Remove any multi-line (slash-asterisk) comments from the input sql.
     * Returns the input itself if it contains no comment.
     */
    public static String stripSqlComments(String sql) {
                 
        if (sql == null) {
            return null;
        }
        
        // Stays null until the first comment opens; until then the output equals a prefix of the
        // input, so appends are skipped and the input instance is returned when nothing was
        // removed.
        StringBuilder modifiedString = null;
        SqlStripState currentState = SqlStripState.Normal;
        
        for (int i = 0; i < sql.length(); i++) {
            char c = sql.charAt(i);
            switch (c) {
            case '/':
                switch (currentState) {
                case Normal:
                    currentState = SqlStripState.OpenSlash;
                    break;
                case OpenSlash:
                    if (modifiedString != null) {
                        modifiedString.append("//");
                    }
                    
                    //stay in normal state - we've added a pair of legit slashes for a non-
                    //commenting slash.
                    currentState = SqlStripState.Normal;
                    break;
                case InComment: 
                    //a slash inside a comment without a preceding asterisk is ignored
                    break;
                case InCommentAsterisk:
                    //asterisk followed by slash closes the comment block
                    
                    currentState = SqlStripState.Normal;
                    break;
                default:
                    throw new IllegalStateException(currentState.toString());
                }
                
                break;
            case '*':
                switch (currentState) {
                case Normal:
                    //plain asterisk outside a comment.  Add it and continue
                    
                    if (modifiedString != null) {
                        modifiedString.append('*');
                    }
                    
                    break;
                    
                case OpenSlash:
                    //go into comment state and backup string to before slash
                    //is first time we will modify string
                    currentState = SqlStripState.InComment;
                    if (modifiedString == null) {
                        // Copies everything before the opening slash at i-1. Later comments need
                        // no such backup because a slash is never appended until the next
                        // character shows it does not open a comment.
                        modifiedString = new StringBuilder(sql.substring(0, i-1));
                    }
                   
                    break;
                case InComment: //still in comment, but expect that comment will end, so go into InCommentAsterisk state
                    
                    currentState = SqlStripState.InCommentAsterisk;
                    break;
                case InCommentAsterisk: //we have two asterisks in a row - the latest one could still close the comment
                    
                    currentState = SqlStripState.InCommentAsterisk;
                    break;
                default:
                    throw new IllegalStateException(currentState.toString());
                }
 
                break;
            default:
                //default here is transition out of slash
                
                switch (currentState) {             
                case Normal:
                      if (modifiedString != null) {
                          modifiedString.append(c);
                      }
                    
                    break;
                    
                case OpenSlash:
                    //falsely opened slash => add the slashes to the new string,
                    //transition out of comments blind
                    if (modifiedString != null) {
                        // The held-back slash is restored ahead of the current character.
                        modifiedString.append('/').append(c);
                    }

                    currentState = SqlStripState.Normal;
                    break;
                case InComment:
                    //keep accepting characters until the comment is closed
                    
                    currentState = SqlStripState.InComment;
                    break;
                    
                case InCommentAsterisk: //the asterisk did not close the comment => still in comment
                    
                    currentState = SqlStripState.InComment;
                    break;
                default:
                    throw new IllegalStateException(currentState.toString());
                }
  
            }
        }
        
        
        // An unterminated comment, including one ending on an asterisk, is dropped; a held-back
        // slash at the very end is put back.
        switch (currentState) {
        case Normal:   
        case InCommentAsterisk:
            break;
        case InComment:
            //an unterminated comment is dropped
            break;
        case OpenSlash:
            //throw it back on
            if (modifiedString != null) {
                modifiedString.append('/');
            }

            break;
        default:
            throw new IllegalStateException(currentState.toString());
        }
        
        if (modifiedString == null) {
            return sql;
        } else {
            return modifiedString.toString();
        }
    }
}
