package org.garrorel.framework.database;

/**
 * 
 * <pre>
 * MySQL数据库数据类型定义
 * </pre>
 */
public class MySQLDataType {

  /** 短整数类型 */
  public static final String DATATYPE_TINYINT = "TINYINT";

  /** 可变长字符串 */
  public static final String DATATYPE_VARCHAR = "VARCHAR";

  /** 日期类型 */
  public static final String DATATYPE_DATE = "DATE";

  /** 日期时间 */
  public static final String DATATYPE_DATETIME = "DATETIME";

  /** 时间 */
  public static final String DATATYPE_TIME = "TIME";

  /** 时间戳 */
  public static final String DATATYPE_TIMESTAMP = "TIMESTAMP";

  /** 二进制大对象 */
  public static final String DATATYPE_BLOB = "BLOB";

  /** 大整数 */
  public static final String DATATYPE_BIGINT = "BIGINT";

  /** 小整数 */
  public static final String DATATYPE_SMALLINT = "SMALLINT";

  /** 单精度数字型 */
  public static final String DATATYPE_FLOAT = "FLOAT";

  /** 大数字型 */
  public static final String DATATYPE_DECIMAL = "DECIMAL";

  /** 整数 */
  public static final String DATATYPE_INTEGER = "INT";

  /** 双精度数字型 */
  public static final String DATATYPE_DOUBLE = "DOUBLE";
}
