/*
 * Runs an external command through Runtime.exec and hands the child's error and output streams to
 * separate StreamGobbler threads while the calling thread waits for the process. runBat only
 * waits; runCommand also joins the error reader and returns the buffer it was given. Exceptions
 * are printed rather than passed to the caller.
 */
package org.garrorel.framework.util;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.garrorel.framework.exception.CoralException;

public class ProcessUtil {
	   private static final Logger log = LogManager.getLogger(ProcessUtil.class);
	
	    // 执行cmd.exe 方法
	    public void runBat(String cmd) {
	        Process proc = null;
	        
	        try {
	            Runtime rt = Runtime.getRuntime();
	            log.info("Start to Run Command:"+cmd);
	            // exec(String) splits cmd on whitespace and starts the program directly, not
	            // through a shell, so quoting, pipes and redirects are not interpreted.
	            proc = rt.exec(cmd);
	            // 确保易错流不会阻塞,消化proc.getErrorStream()和proc
	            // .getInputStream()
	            StreamGobbler errorGobbler = new StreamGobbler(proc
	                    .getErrorStream(), "Error");
	            StreamGobbler outputGobbler = new StreamGobbler(proc
	                    .getInputStream(), "Output");
	            errorGobbler.start();
	            outputGobbler.start();
	
	            // 如果启动不成功，则循环等待；否则跳过，去执行其他功能。
	            while (true) {
	                int exitVal = proc.waitFor();
	                if (exitVal == 0) {
	                    break;
	                }
	
	            }
	
	        } catch (Exception ex) {
	            // On any failure, including interruption while waiting, a started child is
	            // destroyed before the stack trace is printed.
	            if (proc != null) {
	                proc.destroy();
	            }
	            ex.printStackTrace();
	        }
	    }
	    
	    public static StringBuffer runCommand(String cmd) throws CoralException{
	        log.info("Start to Run Command:" + cmd);
	        int resultValue = 0;
	        StringBuffer buffer = new StringBuffer();
	        Process process = null;
	        try {
	            process = Runtime.getRuntime().exec(cmd);
	            StreamGobbler errorStream = new StreamGobbler(process.getErrorStream(), "ERROR");
	            StreamGobbler infoStream = new StreamGobbler(process.getInputStream(), "INFO");
	            // Only the error reader receives the buffer, so the returned text depends on what
	            // that reader collects; the output reader is never given it.
	            errorStream.setBuffer(buffer);
	            errorStream.start(); //开始监听错误流
	            infoStream.start(); //开始监听信息流
	            resultValue = process.waitFor();   //等待程序执行完,并获得执行结果
	            // Joining the error reader after waitFor lets it finish before the buffer is
	            // returned; the output reader is not joined.
	            errorStream.join(); //等待错误流读完
	        } catch (Exception e) {
	            e.printStackTrace();
	        } finally{
	        	if (process != null) {
	        		// Runs on success as well, after the process has already exited.
	        		process.destroy();
	        	}
	        }
	        // resultValue stays 0 when exec or waitFor throws.
	        log.debug("Process return value:" + resultValue);
	        return buffer;
	    }

	    public static void main(String args[]) throws Exception {
	        String cmd = "java -version"; 
	        ProcessUtil.runCommand(cmd);
	    }
}
