/*
 * Declares a resource that callers can open as a stream, check for existence and modification time
 * in milliseconds, name, map to a File, and release.
 */
package org.garrorel.framework.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface Resource {
    
    // 得到资源填充的InputStream
    InputStream getInputStream() throws IOException;
    
    // 资源是否存在
    boolean exists();

    // 资源上次修改的时间戳(毫秒级)
    long lastModified();
    
    // 返回资源对应的File对象
    File getFile();
    
    // 资源文件名称
    String getFilename();
    
    // 释放资源
    void release();
}
