/*
 * Reads one key from a properties file on the class path, loading the file again on every call
 * with the given charset. A missing file or a read failure is logged and gives null instead of an
 * exception.
 */
package org.garrorel.framework.cfg;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.garrorel.framework.io.ClassPathResource;

/**
 * 
 * <pre>
 * 读取classpath下的properties配置文件
 * </pre>
 */
public class Configuration {
  /** 日志类 */
  private static Logger log = LogManager.getLogger(Configuration.class);

  /**
   * 取得properties文件中的配置值
   * 
   * @param resource
   *          classpath下的properties文件名
   * @param key
   *          键
   * @param charsetName
   *          文件的字符集
   * @return 配置值，文件或键不存在时为null
   */
  public static String getProperty(String resource, String key, String charsetName) {
    ClassPathResource classPathResource = new ClassPathResource(resource);
    if (!classPathResource.exists()) {
      log.warn(new StringBuilder("Properties file [").append(resource).append("] is not found.").toString());
      return null;
    }
    Properties properties = new Properties();
    try {
      properties.load(new InputStreamReader(classPathResource.getInputStream(), charsetName));
    } catch (IOException e) {
      log.error(new StringBuilder("Cannot read properties file [").append(resource).append("]").toString(), e);
      return null;
    } finally {
      // Runs on success and failure alike, closing the stream that getInputStream opened.
      classPathResource.release();
    }
    // Null also when the file loads but has no such key.
    return properties.getProperty(key);
  }
}
