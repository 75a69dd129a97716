package org.garrorel.framework.database;

/**
 * 
 * <pre>
 * DB2数据库数据类型定义
 * </pre>
 */
public class DB2DataType {
  /** 字符型 */
  public static final String DATATYPE_CHARACTER = "CHARACTER";

  /** 变长字符型 */
  public static final String DATATYPE_VARCHAR = "VARCHAR";

  /** 日期型 */
  public static final String DATATYPE_DATE = "DATE";

  /** 时间型 */
  public static final String DATATYPE_TIME = "TIME";

  /** 时间戳 */
  public static final String DATATYPE_TIMESTAMP = "TIMESTAMP";

  /** 二进制大对象 */
  public static final String DATATYPE_BLOB = "BLOB";

  /** 字符对象 */
  public static final String DATATYPE_CLOB = "CLOB";

  /** 外链接对象 */
  public static final String DATATYPE_DATALINK = "DATALINK";

  /** 双字节 */
  public static final String DATATYPE_GRAPHIC = "GRAPHIC";

  /** 双字节对象 */
  public static final String DATATYPE_DBCLOB = "DBCLOB";

  /** 双字节长字符 */
  public static final String DATATYPE_LONGVARGRAPHIC = "LONG VARGRAPHIC";

  /** 引用类型 */
  public static final String DATATYPE_REFERENCE = "REFERENCE";

  /** 双字节可变长字符 */
  public static final String DATATYPE_VARGRAPHIC = "VARGRAPHIC";

  /** 64位长整数 */
  public static final String DATATYPE_BIGINT = "BIGINT";

  /** 短整数 */
  public static final String DATATYPE_SMALLINT = "SMALLINT";

  /** 长字符 */
  public static final String DATATYPE_LONGVARCHAR = "LONG VARCHAR";

  /** 大数字型 */
  public static final String DATATYPE_DECIMAL = "DECIMAL";

  /** 整形 */
  public static final String DATATYPE_INTEGER = "INTEGER";

  /** 浮点型 */
  public static final String DATATYPE_DOUBLE = "DOUBLE";

  /** 单精度 */
  public static final String DATATYPE_REAL = "REAL";

}
