/*
 * Holds one process-wide locale and resource base name, and works out which i18n properties file
 * to load. The static initializer creates the single instance that getInstance returns.
 * getResource first applies overrides from ActionFactory's constants: the encoding key sets the
 * locale and the resource key sets the base name. It then prefers the locale-specific file on the
 * class path and falls back to the plain one.
 */
package org.garrorel.framework.core;

import java.util.Locale;
import java.util.Map;

import org.garrorel.framework.io.ClassPathResource;
import org.garrorel.framework.web.ActionFactory;

/**
 * 
 * <pre>
 * 天边月似牙，遥遥挂天涯。
 * 只影照残花，泪风吹泪花。
 * <p/>
 * 
 * 国际化工具类
 * </pre>
 */
public class Internationalization {

  /** i18n 配置文件名 */
  private String resource = CoralConstants.WEB_RESOURCE_NAME_DEFAULT;

  /** 语言环境 */
  private Locale locale = Locale.getDefault();

  /** 静态实例对象 */
  private static Internationalization instance = null;

  /**
   * 程序加载时初始化实例
   */
  static {
    if (instance == null) {
      instance = new Internationalization();
    }
  }

  /**
   * 构造函数
   */
  private Internationalization() {
  }

  /**
   * 取得实例
   * 
   * @return Internationalization instance
   */
  public static Internationalization getInstance() {
    return instance;
  }

  /**
   * 取得当前语言编码
   * 
   * @return String 当前语言
   */
  public String getLanguage() {
    return locale.getLanguage();
  }

  /**
   * 取得当前国家
   * 
   * @return String 当前国家
   */
  public String getCountry() {
    return locale.getCountry();
  }

  /**
   * 取得国际化资源文件名
   * 
   * @return String 国际化资源文件名(ApplicationResources_zh_CN.properties或ApplicationResources.properties)
   */
  public String getResource() {
    Map<String, String> constants = ActionFactory.getInstance().getConstants();
    StringBuffer buffer = new StringBuffer();

    // Overrides are applied on every call and stay in the shared instance, changing what getLocale
    // returns afterwards.
    if (constants.size() != 0) {
      // 取得默认配置
      if (constants.containsKey(CoralConstants.WEB_I18N_ENCODING)) {
        setLocale(constants.get(CoralConstants.WEB_I18N_ENCODING));
      }

      if (constants.containsKey(CoralConstants.WEB_I18N_RESOURCE)) {
        setResource(constants.get(CoralConstants.WEB_I18N_RESOURCE));
      }
    }

    // With base "ApplicationResources" and locale zh_CN this builds
    // "ApplicationResources_zh_CN.properties". A locale without a country gives
    // "ApplicationResources_ja_.properties".
    buffer.append(resource).append("_").append(getLanguage()).append("_").append(getCountry()).append(".properties");

    // Only the locale-specific name is checked. The fallback "ApplicationResources.properties" is
    // returned without checking that it exists.
    if (!new ClassPathResource(buffer.toString()).exists()) {
      buffer = new StringBuffer();
      buffer.append(resource).append(".properties");
    }

    return buffer.toString();
  }

  /**
   * 设置国际化资源文件
   * 
   * @param resource
   *          国际化资文件
   */
  public void setResource(String resource) {
    this.resource = resource;
  }

  /**
   * @return the locale
   */
  public Locale getLocale() {
    return locale;
  }

  /**
   * @param locale
   *          the locale to set
   */
  public void setLocale(Locale locale) {
    this.locale = locale;
  }

  /**
   * @param language
   *          语言代码 such as 'ja' or 'zh'
   */
  public void setLocale(String language) {
    // A null or empty code keeps the current locale.
    if (language == null || "".equals(language)) {
      return;
    }

    // "zh_CN" becomes language zh with country CN; "ja" becomes language only, with an empty
    // country.
    if (language.contains("_")) {
      String[] array = language.split("_");
      locale = new Locale(array[0], array[1]);
    } else {
      locale = new Locale(language);
    }
  }
}
