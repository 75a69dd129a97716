package org.garrorel.framework.core;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * 
 * <pre>
 * 数据库数据类型
 * </pre>
 */
public final class Type {
  /** 字符型 */
  public static final Class TYPE_STRING = String.class;

  /** int型 */
  public static final Class TYPE_INT = int.class;

  /** double型 */
  public static final Class TYPE_DOUBLE = double.class;

  /** float型 */
  public static final Class TYPE_FLOAT = float.class;

  /** 日期型 */
  public static final Class TYPE_DATE = Date.class;

  /** 时间型 */
  public static final Class TYPE_TIME = Time.class;

  /** 时间戳型 */
  public static final Class TYPE_TIMESTAMP = Timestamp.class;

  /** 数字型 */
  public static final Class TYPE_NUMBER = Number.class;

  /** 大数字型 */
  public static final Class TYPE_BIGDECIMAL = BigDecimal.class;

  /** 文件类型 */
  public static final Class TYPE_FILE = File.class;

  /** 长整数型 */
  public static final Class TYPE_LONG = long.class;

  /** 布尔型 */
  public static final Class TYPE_BOOLEAN = boolean.class;

  /** 字节型 */
  public static final Class TYPE_BYTE = byte.class;

  /** 字符型 */
  public static final Class TYPE_CHAR = char.class;

  /** 短整数型 */
  public static final Class TYPE_SHORT = short.class;

}
