package org.garrorel.framework.core;

/**
 * 
 * <pre>
 * 唐朝一炳微尘剑,雕金刻玉试锋铦.出匣似将三尺练,倚天初泻五丁岩.
 * 望中血物诛还莹,掌上痕星刮更鹼.希勇临危堪重用,有时肘后索青黶.
 * <p/>
 * 程序公用常量定义类
 * </pre>
 */
public final class CoralConstants {
  /** 开发模式设定标识 */
  public static final String WEB_DEVMODE = "web.devMode";

  /** 编码设定值读取标识 */
  public static final String WEB_I18N_ENCODING = "web.i18n.encoding";

  /** 国际化资源文件名读取标识 */
  public static final String WEB_I18N_RESOURCE = "web.i18n.resource";

  /** web配置中，为指定默认国际化资源文件名时，系统默认的国际化文件名 */
  public static final String WEB_RESOURCE_NAME_DEFAULT = "ApplicationResources";

  /** 业务处理层配置文件名 */
  public static final String APP_CONFIG_FILE_NAME = "application-config.xml";

  /** 实现层配置文件名 */
  public static final String WEB_CONFIG_FILE_NAME = "web-config.xml";

  /** 程序系统配置信息文件 */
  public static final String PROPERTIES_CONFIG_FILE = "config.properties";

  /** web项目servlet中配置文件参数名 */
  public static final String CONTEXT_CONFIG_LOCATION = "contextConfigLocation";

  /** web项目servlet中配置文件名分隔符 */
  public static final String CONFIG_SEPERATOR = ",";

  /** 默认业务处理层配置文件路径+文件名 */
  public static final String APPLICATION_CONFIG_LOCATION = "applicationConfigLocation";

  /** sql配置文件路径+文件名 */
  public static final String SQL_CONFIG_LOCATION = "sqlConfigLocation";

  /** 系统中使用的默认数据源 */
  public static final String DEFAULT_DATASOURCE = "dataSource";

  /** 前台页面中数据集默认名 */
  public static final String DEFAULT_DATA_LIST = "dataList";

  /** 前台页面中标题集默认名 */
  public static final String DEFAULT_TITLE_LIST = "titleList";

  /** 前台页面中键值集默认名 */
  public static final String DEFAULT_KEY_LIST = "keyList";

  /** 前台页面中分页对象默认名 */
  public static final String DEFAULT_PAGER_OBJECT = "pager";

  /** 前台页面中默认可变的当前页面名称 */
  public static final String CURRENT_PAGE = "currentPage";

  /** 前台页面中默认可变的每页显示记录数 */
  public static final String PAGE_SIZE = "pageSize";

  /** 前台页面中默认可变的记录总数 */
  public static final String DEFAULT_TOTAL_SIZE = "totalSize";

  /** 前台页面中默认的表单名 */
  public static final String DEFAULT_FORM_NAME = "form1";

  /** 前台页面中默认的用于分页的js函数名称 */
  public static final String DEFAULT_GOTO_PAGE_FUNCTION = "gotoPage";

  /** 前台页面中默认的导出标识名 */
  public static final String DEFAULT_PAGE_EXPORT_FLAG = "pageExportFlag";

  /** 页面分页中默认的分页键值 */
  public static final String DEFAULT_PAGE_KEY = "pageKey";

  /** HttpServletRequest中的 context路径常量 */
  public static final String CONTEXT_BASE_PATH = "CONTEXT_BASE_PATH";

  /** HttpServletRequest中的 源画面常量 */
  public static final String ACTION_FROM_PAGE = "ACTION_FROM_PAGE";

  /** HttpServletRequest中的 当前画面常量 */
  public static final String ACTION_CURRENT_PAGE = "ACTION_CURRENT_PAGE";

}
