/*
 * Collects positional SQL parameters and, before a prepared statement runs, binds each one by
 * calling a setter on the statement through reflection. addParameter records a value, its required
 * type and a setter name derived from that type. prepareParameters later walks the list in order,
 * passing index + 1 as the JDBC position. When no data source was set, one named "dataSource" is
 * fetched from the service factory. clear empties the list and closes the inherited resources, so
 * parameters must be added again before the next run.
 */
package org.garrorel.framework.jdbc;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.garrorel.framework.beans.MethodInvoker;
import org.garrorel.framework.beans.support.ArgumentConvertingMethodInvoker;
import org.garrorel.framework.core.Assert;
import org.garrorel.framework.core.ServiceFactory;
import org.garrorel.framework.util.ClassUtil;

/**
 * <p>
 *  包装Jdbc查询，执行 PreparedStatement之前动态设置参数请使用本类
 * 
 */
public class GenericJdbcSupport<T>  extends JdbcTemplate {
    
    protected static Logger log = LogManager.getLogger(GenericJdbcSupport.class);

    private String executeSql = null;
    
    protected List<Parameter> parameters = new ArrayList<Parameter>();
    
    public GenericJdbcSupport() {
        super();
    }
    
    public GenericJdbcSupport(DataSource dataSource) {
        super(dataSource);
    }
    
    /**
     * The service looked up by name is cast unchecked, so a service of another type fails here
     * with a ClassCastException.
     */
    public GenericJdbcSupport(String dataSourceName) {
        DataSource dataSource = (DataSource) ServiceFactory.getInstance()
                .getService(dataSourceName);
        setDataSource(dataSource);
    }
    
    /**
     * 获得dataSource
     */
    @Override
    protected void prepareDataSource() {
        // A default is filled in only when none was set, so a data source given to a constructor
        // or setter takes precedence.
        if (this.dataSource == null) {
            DataSource dataSource = (DataSource) ServiceFactory.getInstance()
                    .getService("dataSource");
            setDataSource(dataSource);
        }
    }
    
    /**
     * 设置sql参数值
     */
    protected void prepareParameters() {
        // One invoker is reused for every parameter, and only the method name and arguments change
        // on each pass.
        MethodInvoker invoker = new ArgumentConvertingMethodInvoker();
        // 设置需要执行行的目标对象
        invoker.setTargetObject(pstmt);
        for (int index = 0; index < parameters.size(); index++) {
            Parameter param = parameters.get(index);
            // JDBC positions start at 1, so the parameter at list index 0 binds to placeholder 1,
            // index 1 to placeholder 2, and so on.
            Object[] arguments = new Object[] { index + 1, param.getValue() };
            String methodName = param.getMethodName();
            // Stops before invoking when no setter name was derived for the parameter's type; the
            // message names that type.
            Assert.notNull(methodName, new StringBuilder(
                    "Method name must not be null, required type is[").append(
                            param.getRequiredType()).append("]").toString());
            invoker.setTargetMethod(methodName);
            invoker.setArguments(arguments);
            invoker.invoke();
        }
    }
    
    /**
     * 清除参数列表
     */
    public void clear() {
        parameters.clear();
        // 关闭连接
        super.close();
    }
    
    /**
     * 添加sql参数
     * @param obj    参数值
     * @param reqiredType  参数类型
     */
    public void addParameter(Object obj,Class reqiredType) {
        Class clazz = reqiredType;
        Parameter param = new Parameter();   
        // With no type given, the value's own class is used, or Object when the value is also
        // null.
        if (reqiredType == null) {
            clazz = obj == null ? Object.class : obj.getClass();
        }
        // 目前只区分普通java.util.Date与java.sql.Timestamp,其它原样处理
        if (Date.class == clazz) {
            // Only an exact java.util.Date matches here, because the class is compared with ==.
            // Subclasses keep their own class and are left unchanged.
            clazz = Timestamp.class;
            // A null Date stays null but is still given the Timestamp type.
            if (obj != null) {
                Date date = (Date) obj;
                obj = new Timestamp(date.getTime());
            }
        }
        param.setValue(obj);
        param.setRequiredType(clazz);      
        // The setter name comes from the final type, so a converted Date gets the Timestamp
        // setter.
        param.setMethodName(ClassUtil.getSetterMethodName(clazz));
        parameters.add(param);
    }
    
    /**
     * 添加sql参数,默认认为参数类型和obj类型一致
     */
    public void addParameter(Object obj) {
        addParameter(obj, null);
    }
    
    /**
     * 批量添加参数
     * @param paramList
     */
    public void addParameters(List<T> paramList) {
        // A null list adds nothing.
        if (paramList == null) {
            return;
        }
        for (int index = 0; index < paramList.size(); index++){
            // Each element goes through the one-argument form, so its type comes from its runtime
            // class.
            addParameter(paramList.get(index));        
        }
    }
    
    /**
     * 打印sql参数日志
     */
    protected void logParameter() {
        
        StringBuffer buffer = new StringBuffer();
        buffer.append("parameters:{");
        // Builds entries of the form [position,setter,value], numbered from 1 like the bindings.
        for (int index = 0; index < parameters.size(); index++) {
            Parameter param = parameters.get(index);
            buffer.append("[").append(index + 1).append(",").append(
                    param.getMethodName()).append(",").append(
                            param.getValue()).append("]");
        }
        buffer.append("}");
        log.debug(buffer.toString());
    }

    @Override
    protected void finalize() throws Throwable {
        // Calls the inherited close when the object is garbage collected; the parameter list is
        // left as it is.
        close();
    }

    public String getExecuteSql() {
        return executeSql;
    }

    public void setExecuteSql(String executeSql) {
        this.executeSql = executeSql;
    }

    /**
     * Returns the live list, not a copy, so changes to it affect later binding.
     */
    public List<Parameter> getParameters() {
        return parameters;
    }

    /**
     * Replaces the list itself, so addParameter and clear then change the caller's list.
     */
    public void setParameters(List<Parameter> parameters) {
        this.parameters = parameters;
    }
}
