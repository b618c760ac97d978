package gaia.cu1.tools.dal.jdbc;

import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dmimpl.FieldMethodAccess;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;
import gaia.cu1.tools.dmimpl.GaiaRootPersistanceManager;
import gaia.cu1.tools.exception.ErrorMessageFormat;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helps to generate the SQL insert, update and where statements for an object
 * based on the default properties of the {@link DatabaseStore}. It can generate
 * the commands if the desired properties are not available.
 */
public class SQLUpdateGenerator {

    private static final Logger logger = LoggerFactory.getLogger(SQLUpdateGenerator.class);

    private DatabaseStore store;

    /**
     * The class whose overrides, table mapping and implementing class drive every statement built
     * here.
     */
    private Class<?> definitionClass;

    /**
     * Accessors for the where placeholders, built on first use and then reused, so each instance
     * reads the where text only once.
     */
    private FieldMethodAccess whereParameters;
    
    /**
     * Columns which are auto-generated.
     */
    private ColumnSet generatedColumns;
    
    public SQLUpdateGenerator(DatabaseStore in_store, Class<?> in_definitionClass) {
        store = in_store;
        definitionClass = in_definitionClass;
    }
    
    /**
     * Columns listed here are left out of the generated insert and update column lists, because
     * the database supplies their values.
     */
    public void setGeneratedColumns(ColumnSet in_generatedColumns) {
        generatedColumns = in_generatedColumns;
    }

    private boolean isAutoGenerateColumn(String colName) {
        if (generatedColumns == null) {
            return false;
        }
        
        return generatedColumns.containsColumn(colName);
    }
    
    public String generateWhere() throws GaiaDataAccessException {
        // Passes "id = ?" as the default text; the leading space lets callers append the result
        // straight after a set list, e.g. " where id = ?".
        String where = " where " +store.getWhereProperty(definitionClass, "id = ?");         
        return where;
    }
    
    public String generateWhereRange() throws GaiaDataAccessException {
        // Same as generateWhere but with two placeholders, for selecting a range of ids.
        String where = " where " +store.getWhereRangeProperty(definitionClass, "id between ? and ?");
          
        return where;
    }
    
    /**
     * @return the table of the class, refused when no table is mapped for it
     */
    private String getMappedTableName(Class<?> classRef) throws GaiaDataAccessException {
        String tab = store.getTableName(classRef);
        // A null table name from the store means the class is unmapped, and every derived
        // statement needs a table.
        if (null == tab) {
            throw new GaiaDataAccessException(ErrorMessageFormat.format("No table mapping for class {0} was found.  Has the property gaia.cu1.tools.table.{0} been defined?", classRef));
        }
        return tab;
    }

    public String generateRemoveStatement(Class<?> classRef, String where) throws GaiaDataAccessException {
        StringBuffer sb = new StringBuffer();
        // A "remove" override replaces only the "delete from table" part; the caller's where text
        // is still appended after a space.
        String removeStatement = getUpdateProperty(classRef, "remove");
        if (removeStatement == null) {
          sb.append("delete from ");
          sb.append(getMappedTableName(classRef));
        }
        else {
            sb.append(removeStatement);
        }
        sb.append(" ");
        sb.append(where);
        
        return sb.toString();
    }
    
    
    public String generateInsertStatement() throws GaiaDataAccessException {
        // A configured "insert" property is returned as is; otherwise the text is derived from the
        // mapped table and any failure is wrapped.
        String insertStatement = getUpdateProperty(definitionClass, "insert");
              
        if(insertStatement == null) {
            try {
                String tab = getMappedTableName(definitionClass);
                
                insertStatement = generateInsertStatement(tab);
                   
              } catch(GaiaException e) {
                throw new GaiaDataAccessException(ErrorMessageFormat.format("Cannot create insert statement"), e);
              }
        }
        
        return insertStatement;
    }
    
   
    /**
     * Generate a basic insert statement for an {@link java.lang.Object}.
     * @param tableName the table to insert into
     * @return the insert statement
     * @throws GaiaException if the statement cannot be built
     */
    public String generateInsertStatement(String tableName) throws GaiaException {
        Class<?> classRefImpl = ObjectFactory.getImplementingClass(definitionClass);

        if (logger.isDebugEnabled()) {
          logger.debug("Get Insert Statement for class {} {}", definitionClass, classRefImpl);
        }

        if ( classRefImpl == null ) {
          throw new GaiaConfigurationException(
              ErrorMessageFormat.format("No object factory is defined for {0}",
              definitionClass));
        }

        // The two arrays are paired by index: colNames[i] is the column written by getter
        // dbMethods[i], and the loop below indexes colNames by the length of dbMethods.
        Method[] dbMethods = GaiaRootPersistanceManager.getDbGetMethodsMap(classRefImpl);
        String[] colNames = GaiaRootPersistanceManager.getColNames(classRefImpl);

        // A null getter map means the class has not registered its mappings yet, so both arrays
        // are fetched again after an instance is created.
        if (dbMethods == null) {
            try {
                // instantiating the class registers its database mappings
                GaiaRootImpl obj = (GaiaRootImpl)classRefImpl.newInstance();  
                dbMethods = GaiaRootPersistanceManager.getDbGetMethodsMap(classRefImpl);
                colNames = GaiaRootPersistanceManager.getColNames(classRefImpl);               
            } catch (IllegalAccessException ex) {
               throw new GaiaDataAccessException(
                    ErrorMessageFormat.format("Cannot create insert statement"), ex);
            } catch (InstantiationException ex) {
               throw new GaiaDataAccessException(
                    ErrorMessageFormat.format("Cannot create insert statement"), ex);
            }
        }

        logger.debug("Methods to invoke {}", dbMethods.length);
        
        StringBuilder cols         = new StringBuilder();
        StringBuilder questionMarks = new StringBuilder();            
        for(int i=0; i<dbMethods.length; i++) {
            boolean isAutoGenerated = isAutoGenerateColumn(colNames[i]);
           
            if (logger.isDebugEnabled()) {
                logger.debug("method[{}] = {} -> column {}, isAutoGenerated = {}",
                            i, dbMethods[i].getName(), colNames[i], isAutoGenerated);
            }
      
            if (!isAutoGenerated) {
                if(cols.length() > 0) { 
                   cols.append(',');        
                   questionMarks.append(',');        
                }
            
                cols.append(colNames[i]);
                questionMarks.append('?');
            }
        }          
       
        String insertStmnt = "insert into " + tableName + 
                             "(" + cols.toString() + ") values (" +  questionMarks.toString() + ")";
        
        return insertStmnt;
    }

    /**
     * Get an update property for an operation on the specified class.
     * 
     * @param clazz
     *            The table class.
     * @param operation
     *            The operation.
     * 
     * @return The update property.
     * 
     * @throws GaiaDataAccessException
     */
    protected String getUpdateProperty(Class<?> clazz, String operation) throws GaiaDataAccessException {
        // The key is built from the simple class name, e.g. a class named Star with "update" gives
        // "gaia.cu1.tools.update.Star.update". Callers treat a null result as no override.
        String pname = "gaia.cu1.tools.update." + clazz.getSimpleName() + "." + operation;
        return PropertyLoader.getProperty(pname);

    }
    
   
    public String generateUpdateStatement() throws GaiaDataAccessException {
        // An override is used whole, including its own where. The derived form appends
        // generateWhere(), e.g. "update T set ra=?,dec=? where id = ?", so the set values bind
        // before the where values.
        String updateStatement = getUpdateProperty(definitionClass, "update");
              
        if(updateStatement == null) {
            try {
                String tab = getMappedTableName(definitionClass);
                
                updateStatement  = generateUpdateStatement(tab, null);
                updateStatement += generateWhere();
                   
              } catch(GaiaException e) {
                throw new GaiaDataAccessException(ErrorMessageFormat.format("Cannot create insert statement"), e);
              }
        }
        
        return updateStatement;
    }

    /**
     * Generate a basic update statement (without where clause) for an {@link java.lang.Object}.
     * @param tableName the table to update
     * @param fieldNames the columns to set, or null for all columns
     * @return the update statement
     * @throws GaiaException if the statement cannot be built
     */
    public String generateUpdateStatement(String tableName, String[] fieldNames) 
            throws GaiaDataAccessException, GaiaConfigurationException, GaiaException {
        
        // The implementing class is resolved the same way as for inserts, so both statements see
        // the same registered columns.
        Class<?> classRefImpl = ObjectFactory.getImplementingClass(definitionClass);

        if ( classRefImpl == null ) {
          throw new GaiaConfigurationException(
              ErrorMessageFormat.format("No object factory is defined for {0}",
              definitionClass));
        }
        
        if (logger.isDebugEnabled()) {
          logger.debug("Get Update Statement for class {} {}", definitionClass, classRefImpl);
        }

        Method[] dbMethods = GaiaRootPersistanceManager.getDbGetMethodsMap(classRefImpl);
        String[] colNames = GaiaRootPersistanceManager.getColNames(classRefImpl);
        
        if(dbMethods == null) {
            try {
                GaiaRootImpl obj = (GaiaRootImpl)classRefImpl.newInstance();  
                dbMethods = GaiaRootPersistanceManager.getDbGetMethodsMap(classRefImpl);
                colNames = GaiaRootPersistanceManager.getColNames(classRefImpl);               
            } catch (IllegalAccessException ex) {
               throw new GaiaDataAccessException(
                    ErrorMessageFormat.format("Cannot create insert statement"), ex);
            } catch (InstantiationException ex) {
               throw new GaiaDataAccessException(
                    ErrorMessageFormat.format("Cannot create insert statement"), ex);
            }
         }

        String gtName = null;
        String methodName = null;
        String updateStmnt = null;
        logger.debug("Methods to invoke {}", dbMethods.length );
             
        StringBuilder colAndMark = new StringBuilder();
        for(int i=0; i<dbMethods.length; i++) {
            methodName = dbMethods[i].getName();
            gtName      = colNames[i];
            
            boolean isAutoGenerated = isAutoGenerateColumn(colNames[i]);
            
            if (logger.isDebugEnabled()) {
                logger.debug("Property i = {} dbProp[i]= {} gtName = {} isAutoGenerated = {}", i, colNames[i], gtName, isAutoGenerated);
            }
            
            if (isAutoGenerated) {
                continue;
            }

            // Matching is exact and case-sensitive, so a name spelled differently from the
            // registered column is silently left out.
            if (fieldNames != null) {
                if ( !containsCol(gtName, fieldNames) ) {
                   continue;
                }
            }
            
            if(colAndMark.length() > 0) { 
               colAndMark.append(',');        
            }
            colAndMark.append(gtName + "=?");
           
        }        
       
        // No where clause is added here; the other overloads append it. If no column survives, the
        // text ends at "set " with nothing after it.
        updateStmnt = "update " + tableName + " set "  +
                      colAndMark.toString();
        
        return updateStmnt;
    }

    /**
     * Unlike generateUpdateStatement(), this overload never consults the "update" property. The
     * table lookup sits outside the try, so its exception reaches the caller unwrapped.
     */
    public String generateUpdateStatement(String[] fieldNames) throws GaiaDataAccessException {
        String updatei = null;
        String tab = getMappedTableName(definitionClass);

        try {
            updatei =  generateUpdateStatement(tab, fieldNames);
            updatei += generateWhere();

        } catch (GaiaException e) {
            throw new GaiaDataAccessException(
                                            ErrorMessageFormat.format("Cannot create insert statement"), 
                                            e);
        }
         
        return updatei;
    }
    
    private static boolean containsCol(String colName, String[] fieldNames) {
        // A linear scan with String.equals, run once per registered column; that is enough for
        // short field lists.
        for (int i = 0; i < fieldNames.length; i++) {
            if (fieldNames[i].equals(colName)) {
                return true;
            }
        }
        return false;
    }
    
    

    /**
     * Turns the where text into the field names whose values bind its placeholders. Example: "
     * where id = ? and ra = ?" loses "where", spaces and "and" to give "id=?ra=?", which splits on
     * "=?" into {"id", "ra"}; split drops the trailing empty string. The text must hold only
     * "where", "col = ?" terms and "and", those words being removed in any case, as whole words.
     * Any failure is rethrown as GaiaDataAccessException.
     */
    private FieldMethodAccess getWhereParamMethods(String where) throws GaiaDataAccessException {
        try {
            String procWhere = where.replaceAll("(?i)\\b(where|and)\\b", "");
            procWhere = procWhere.replaceAll(" ", "");
            
            String fields[] = procWhere.split("=\\?");

            FieldMethodAccess fma = new FieldMethodAccess(definitionClass, fields);
            return fma;
        } catch (Exception e) {
            throw new GaiaDataAccessException(ErrorMessageFormat
                    .format("Error generating where parameter methods for the where clause ''{0}''", where), e);
        }
    }

    /**
     * The method is synchronized, so concurrent first calls build the accessors only once and all
     * threads see the same cached instance.
     */
    private synchronized FieldMethodAccess getWhereParamMethods() throws GaiaDataAccessException {
        if (whereParameters == null) {
            whereParameters = getWhereParamMethods(generateWhere());
        }
        
        return whereParameters;
    }
    
    /**
     * Returns values only for the where placeholders, in their textual order. In a derived update
     * statement these come after the set columns.
     */
    public Object[] getWhereParameterValues(Object gaiaRoot) throws GaiaDataAccessException {
        FieldMethodAccess fma = getWhereParamMethods();
        return fma.getValues(gaiaRoot);
    }


}
