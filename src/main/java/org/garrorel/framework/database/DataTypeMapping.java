/*
 * Translates a Java type into a column type name for Oracle, DB2 or MySQL. The static initializer
 * fills one map per database once, each keyed by the Class constants in Type. getDatabaseType
 * swaps a wrapper class for its primitive, then picks the map from the database name, ignoring
 * case. An unknown database name, or a class absent from the chosen map, yields null.
 */
package org.garrorel.framework.database;

import java.util.HashMap;
import java.util.Map;

import org.garrorel.framework.core.Type;
import org.garrorel.framework.util.ClassUtil;

/**
 * <pre>
 * 数据库关系映射类
 * </pre>
 */
public class DataTypeMapping {
  /** Oracle类型映射关系 */
  private static Map<Class, String> typeMappingOracle = new HashMap<Class, String>();

  /** MySQL类型映射关系 */
  private static Map<Class, String> typeMappingMySQL = new HashMap<Class, String>();

  /** DB2类型映射关系 */
  private static Map<Class, String> typeMappingDB2 = new HashMap<Class, String>();

  static {
    // 构造Oracle类型映射关系
    typeMappingOracle.put(Type.TYPE_BOOLEAN, OracleDataType.DATATYPE_CHAR);
    // Both boolean and char map to CHAR here. This map has no long or byte entry, so Oracle
    // lookups of those return null.
    typeMappingOracle.put(Type.TYPE_CHAR, OracleDataType.DATATYPE_CHAR);
    typeMappingOracle.put(Type.TYPE_SHORT, OracleDataType.DATATYPE_INTEGER);
    typeMappingOracle.put(Type.TYPE_STRING, OracleDataType.DATATYPE_VARCHAR2);
    typeMappingOracle.put(Type.TYPE_DATE, OracleDataType.DATATYPE_DATE);
    // Time and Timestamp both collapse into DATE for Oracle.
    typeMappingOracle.put(Type.TYPE_TIME, OracleDataType.DATATYPE_DATE);
    typeMappingOracle.put(Type.TYPE_TIMESTAMP, OracleDataType.DATATYPE_DATE);
    typeMappingOracle.put(Type.TYPE_INT, OracleDataType.DATATYPE_INTEGER);
    typeMappingOracle.put(Type.TYPE_FLOAT, OracleDataType.DATATYPE_FLOAT);
    typeMappingOracle.put(Type.TYPE_DOUBLE, OracleDataType.DATATYPE_NUMBER);
    // HashMap lookup uses the exact Class, so this entry matches only Number.class itself. A
    // subclass such as BigDecimal uses its own entry, and one with no entry gets null.
    typeMappingOracle.put(Type.TYPE_NUMBER, OracleDataType.DATATYPE_NUMBER);
    typeMappingOracle.put(Type.TYPE_BIGDECIMAL, OracleDataType.DATATYPE_DECIMAL);
    typeMappingOracle.put(Type.TYPE_FILE, OracleDataType.DATATYPE_BFILE);

    // 构造DB2类型映射关系
    typeMappingDB2.put(Type.TYPE_BOOLEAN, DB2DataType.DATATYPE_CHARACTER);
    // The DB2 map covers the Oracle types plus long; byte is still absent.
    typeMappingDB2.put(Type.TYPE_CHAR, DB2DataType.DATATYPE_CHARACTER);
    typeMappingDB2.put(Type.TYPE_SHORT, DB2DataType.DATATYPE_SMALLINT);
    typeMappingDB2.put(Type.TYPE_STRING, DB2DataType.DATATYPE_VARCHAR);
    typeMappingDB2.put(Type.TYPE_DATE, DB2DataType.DATATYPE_DATE);
    typeMappingDB2.put(Type.TYPE_TIME, DB2DataType.DATATYPE_TIME);
    typeMappingDB2.put(Type.TYPE_TIMESTAMP, DB2DataType.DATATYPE_TIMESTAMP);
    typeMappingDB2.put(Type.TYPE_INT, DB2DataType.DATATYPE_INTEGER);
    typeMappingDB2.put(Type.TYPE_LONG, DB2DataType.DATATYPE_BIGINT);
    // float is widened to DOUBLE, the same as double.
    typeMappingDB2.put(Type.TYPE_FLOAT, DB2DataType.DATATYPE_DOUBLE);
    typeMappingDB2.put(Type.TYPE_DOUBLE, DB2DataType.DATATYPE_DOUBLE);
    // DB2 maps Number to REAL, while MySQL maps it to DECIMAL and Oracle to NUMBER.
    typeMappingDB2.put(Type.TYPE_NUMBER, DB2DataType.DATATYPE_REAL);
    typeMappingDB2.put(Type.TYPE_BIGDECIMAL, DB2DataType.DATATYPE_DECIMAL);
    typeMappingDB2.put(Type.TYPE_FILE, DB2DataType.DATATYPE_BLOB);

    // 构造MySQL类型映射关系
    typeMappingMySQL.put(Type.TYPE_BOOLEAN, MySQLDataType.DATATYPE_TINYINT);
    // char maps to VARCHAR here but to fixed CHAR or CHARACTER for Oracle and DB2.
    typeMappingMySQL.put(Type.TYPE_CHAR, MySQLDataType.DATATYPE_VARCHAR);
    typeMappingMySQL.put(Type.TYPE_SHORT, MySQLDataType.DATATYPE_SMALLINT);
    typeMappingMySQL.put(Type.TYPE_STRING, MySQLDataType.DATATYPE_VARCHAR);
    typeMappingMySQL.put(Type.TYPE_DATE, MySQLDataType.DATATYPE_DATE);
    typeMappingMySQL.put(Type.TYPE_TIME, MySQLDataType.DATATYPE_TIME);
    // Timestamp maps to DATETIME, not the TIMESTAMP constant MySQLDataType also defines.
    typeMappingMySQL.put(Type.TYPE_TIMESTAMP, MySQLDataType.DATATYPE_DATETIME);
    typeMappingMySQL.put(Type.TYPE_INT, MySQLDataType.DATATYPE_INTEGER);
    typeMappingMySQL.put(Type.TYPE_LONG, MySQLDataType.DATATYPE_BIGINT);
    typeMappingMySQL.put(Type.TYPE_FLOAT, MySQLDataType.DATATYPE_DOUBLE);
    typeMappingMySQL.put(Type.TYPE_DOUBLE, MySQLDataType.DATATYPE_DOUBLE);
    typeMappingMySQL.put(Type.TYPE_NUMBER, MySQLDataType.DATATYPE_DECIMAL);
    typeMappingMySQL.put(Type.TYPE_BIGDECIMAL, MySQLDataType.DATATYPE_DECIMAL);
    typeMappingMySQL.put(Type.TYPE_FILE, MySQLDataType.DATATYPE_BLOB);
  }

  /**
   * <pre>
   * 根据指定的java类型，取得相应db类型
   * </pre>
   * 
   * @param key
   *          java类型
   * @param databaseType
   *          数据库类型名称
   * @return 数据库类型名
   */
  public static String getDatabaseType(Class key, String databaseType) {
    Class cls = key;

    // The maps hold primitive keys such as int.class, so a wrapper found by ClassUtil is looked up
    // under its primitive. If Integer resolves to int, Oracle yields INTEGER and DB2 yields
    // INTEGER.
    if (ClassUtil.isPrimitiveWrapperType(key)) {
      cls = ClassUtil.getPrimitiveType(key);
    }

    // Matching ignores case, so "oracle" and "ORACLE" work but "Oracle10g" does not. A null name
    // matches no branch.
    if ("Oracle".equalsIgnoreCase(databaseType)) {
      return typeMappingOracle.get(cls);
    } else if ("DB2".equalsIgnoreCase(databaseType)) {
      return typeMappingDB2.get(cls);
    } else if ("MySQL".equalsIgnoreCase(databaseType)) {
      return typeMappingMySQL.get(cls);
    }

    // Reached for an unrecognised database name. Unmapped classes return null from the map lookups
    // above.
    return null;
  }
}
