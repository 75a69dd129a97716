package org.garrorel.framework.core;

/**
 * 
 * <pre>
 * 参数断言工具类
 * </pre>
 */
public final class Assert {

  private Assert() {
  }

  /**
   * 断言对象不为null
   * 
   * @param object
   *          被检查的对象
   * @param message
   *          对象为null时的异常信息
   * @throws IllegalArgumentException
   *           对象为null时
   */
  public static void notNull(Object object, String message) {
    if (object == null) {
      throw new IllegalArgumentException(message);
    }
  }
}
