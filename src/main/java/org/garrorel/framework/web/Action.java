package org.garrorel.framework.web;

import java.util.Arrays;
import java.util.List;

/**
 * 系统Action需要实现该类
 * 
 *
 */
public interface Action {

    /**项目自定义的标准返回结果，需要在页面定义*/
    List<String> DEFINED_RESULTS = Arrays.asList("SUCCESS","NONE","ERROR","LOGIN","INPUT","METHOD");
	
	/**成功标志 */
	public static String SUCCESS = "SUCCESS";

	/**无操作标志 */
	public static String NONE = "NONE";
	
	/**错误标志 */
	public static String ERROR = "ERROR";
	
	/**输入标志 */
	public static String INPUT = "INPUT";
	
	/**登录标志 */
	public static String LOGIN = "LOGIN";
	
	/**方法名标志 */
	public static String METHOD = "METHOD";
    /**
     * 进入Action操作后执行的函数
     */
    public String execute() throws Exception;
    /**
     * 离开Action操作时执行的函数
     */
    public void destroy() ;
    /**
     * 进入Action操作时执行的函数
     */
    public void init() ;
    
    /**
     * 添加错误信息
     * 
     * @param errorInfo 错误信息字符串
     */
    public void addActionError(String errorInfo);
}
