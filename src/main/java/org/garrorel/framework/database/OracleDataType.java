package org.garrorel.framework.database;

/**
 * 
 * <pre>
 * Oracle数据库数据类型定义
 * </pre>
 */
public class OracleDataType {
  /** 定长字符串 */
  public static final String DATATYPE_CHAR = "CHAR";

  /** 可变长字符串 */
  public static final String DATATYPE_VARCHAR2 = "VARCHAR2";

  /** 定长双字节字符串 */
  public static final String DATATYPE_NCHAR = "NCHAR";

  /** 可变长双字节字符串 */
  public static final String DATATYPE_NVARCHAR2 = "NVARCHAR2";

  /** 日期 */
  public static final String DATATYPE_DATE = "DATE";

  /** 大时间型 */
  public static final String DATATYPE_TIMESTAMP = "TIMESTAMP";

  /** 长字符串 */
  public static final String DATATYPE_LONG = "LONG";

  /** 变长二进制数据 */
  public static final String DATATYPE_RAW = "RAW";

  /** 二进制大对象 */
  public static final String DATATYPE_BLOB = "BLOB";

  /** 字符大对象 */
  public static final String DATATYPE_CLOB = "CLOB";

  /** 双字节字符大对象 */
  public static final String DATATYPE_NCLOB = "NCLOB";

  /** 外部二进制文件 */
  public static final String DATATYPE_BFILE = "BFILE";

  /** ASCII编码下的64位串 */
  public static final String DATATYPE_ROWID = "ROWID";

  /** Unicode编码下的64位串 */
  public static final String DATATYPE_NROWID = "NROWID";

  /** 数字型 */
  public static final String DATATYPE_NUMBER = "NUMBER";

  /** 大数字型 */
  public static final String DATATYPE_DECIMAL = "DECIMAL";

  /** 整数 */
  public static final String DATATYPE_INTEGER = "INTEGER";

  /** 单精度 */
  public static final String DATATYPE_FLOAT = "FLOAT";

  /** 单精度 */
  public static final String DATATYPE_REAL = "REAL";
}
