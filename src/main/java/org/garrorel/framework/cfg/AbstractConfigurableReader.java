/*
 * Base for readers that load settings from class-path files: subclasses implement read() and
 * consume configResources, the list of ClassPathResource objects the constructors and setters
 * fill. Each non-blank location string becomes one resource, and blank ones are skipped.
 */
package org.garrorel.framework.cfg;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.garrorel.framework.io.ClassPathResource;
import org.garrorel.framework.io.Resource;

/**
 * 
 * <pre>
 * 可配置的Reader的抽象类
 * </pre>
 */
public abstract class AbstractConfigurableReader {
  /** 日志类 */
  private static Logger log = LogManager.getLogger(AbstractConfigurableReader.class);

  /** 配置文件列表 */
  protected List<Resource> configResources = new ArrayList<Resource>();

  protected AbstractConfigurableReader() {
  }

  /**
   * @param configLocations
   */
  public AbstractConfigurableReader(String[] configLocations) {
    configResources.clear();
    for (int i = 0; i < configLocations.length; i++) {
      // A null or whitespace-only entry is skipped with a warning rather than failing, so
      // {"a.xml", " "} yields one resource. The array itself must be non-null, because its length
      // is read.
      if (configLocations[i] == null || "".equals(configLocations[i].trim())) {
        log.warn("configLocation must not be empty!");
      } else {
        configResources.add(new ClassPathResource(configLocations[i]));
      }
    }
  }

  /**
   * @param configLocation
   */
  public AbstractConfigurableReader(String configLocation) {
    // A null or blank single location leaves the list empty, with one warning.
    this(new String[] { configLocation });
  }

  /**
   * 读取配置信息
   */
  public abstract void read();

  /**
   * @param configLocation
   *          the configLocation to set
   */
  public void setConfigLocation(String configLocation) {
    // Unlike the constructors, this does no blank check and appends to whatever the list already
    // holds.
    configResources.add(new ClassPathResource(configLocation));
  }

  /**
   * @return the configResources
   */
  public List<Resource> getConfigResources() {
    return this.configResources;
  }

  /**
   * @param configResources
   *          the configResources to set
   */
  public void setConfigResources(List<Resource> configResources) {
    // Stores the caller's list itself, so later changes made through either reference are seen by
    // both.
    this.configResources = configResources;
  }
}
