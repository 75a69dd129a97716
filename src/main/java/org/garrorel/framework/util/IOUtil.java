/*
 * Static helpers for plain-text files and classpath resources: reading a file into a list of lines
 * or counting its lines, writing or appending a string, checking whether a file exists, deleting
 * it, and resolving names through the class loader. Each file method opens its own reader or
 * writer and closes it in a finally block. I/O errors are printed and swallowed, so callers get an
 * empty or partial list, a zero or partial count, or an unwritten file, never an exception.
 * getProjectPath builds on getClassPath by trimming segments off the classpath root.
 */
package org.garrorel.framework.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class IOUtil {
	private static Logger log = LogManager.getLogger(IOUtil.class);
	public static final int BSIZE = 1024;
    public IOUtil() {
    }
    
    /**
     * Reads through FileReader, so the platform default charset applies; each element is one line
     * without its terminator. A missing file gives an empty list, and a read error mid-file
     * returns the lines read so far.
     */
    public static List<String> readTxtFileToLineList(String filepath){
    	List<String> lineList = new ArrayList<String>();
    	FileReader fr = null;
    	try {
    	   fr = new FileReader(filepath);
    	   BufferedReader br = new BufferedReader(fr);
    	   String strLine = "";
    	   
    	   while((strLine=br.readLine())!=null){
    		   lineList.add(strLine);
    	   }
    	   
        } catch (FileNotFoundException e) {
        	e.printStackTrace();
        } catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				if(fr != null){
					fr.close();
					fr = null;
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
    	return lineList;
    }
    
    public static String getClassPath(String fileName){
    	// Resolves the name against ClassUtil's default class loader and returns the URL path,
    	// which keeps spaces and non-ASCII characters percent-encoded. A name that does not
    	// resolve makes getResource return null, so this throws NullPointerException.
    	return ClassUtil.getDefaultClassLoader().getResource(fileName).getPath();
    }
    
    public static String getProjectPath(){
    	String path = IOUtil.getClassPath("");
    	int end = 0;
    	// Example: a root of /home/u/app/target/classes/ loses only its trailing slash on the
    	// first pass, then classes, then target, and the result is /home/u/app/. If no slash is
    	// found, or the only one is at index 0, the partly trimmed path is returned without the
    	// added slash.
    	for(int i=0;i<3;i++){
    		end = path.lastIndexOf("/");
    		if(end <=0){
    			return path;
    		}
    		path = path.substring(0, end);
    	}
    	return path+"/";
    }
    
    public static String replaceAll(String srcPath,String oldStr,String newStr){
    	// oldStr is a regular expression and newStr a replacement pattern, as String.replaceAll
    	// defines them, so characters such as . \ and $ are not literal; for example, replacing
    	// "." matches every character.
    	return srcPath.replaceAll(oldStr, newStr);
    }
    
    /**
     * 获取文件的输入流
     * @param fileName 文件名称（注意是classpath路径）
     * @return 
     */
    public static InputStream getInputStream(String fileName) {
        ClassLoader loader = IOUtil.class.getClassLoader();
        // Uses IOUtil's own class loader rather than ClassUtil's default one. Returns null when
        // the resource is absent, and the caller owns the stream and must close it.
        return loader.getResourceAsStream(fileName);
    }
    /**
     * 采用追加的方式向文件中写入内容
     * @param destFile
     */
    public static void append(File destFile,String value){
        FileWriter sqlWriter = null;
        try {
            // The true flag opens the file in append mode and creates it if it is absent; text is
            // encoded with the platform default charset.
            sqlWriter = new FileWriter(destFile,true);
            sqlWriter.write(value);
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            try {
                if(sqlWriter!=null){
                    sqlWriter.close();
                    sqlWriter = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    public static void append(String destPath,String value){
        File file = new File(destPath);
        IOUtil.append(file, value);
    }
    
    /**
     * 将内容输出到文件中
     * @param destFile
     */
    public static void write(File destFile,String value){
        FileWriter sqlWriter = null;
        try {
            // Without the append flag the file is created or truncated, so previous content is
            // replaced.
            sqlWriter = new FileWriter(destFile);
            sqlWriter.write(value);
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            try {
                if(sqlWriter!=null){
                    sqlWriter.close();
                    sqlWriter = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 将内容输出到文件中
     * @param destPath
     */
    public static void write(String destPath,String value){
        File file = new File(destPath);
        IOUtil.write(file, value);
    }
    

    public static boolean fileExists(String filepath){
    	File file = new File(filepath); 
    	return file.exists();
    }
    
    /**
     * Counts lines the same way readTxtFileToLineList reads them, without keeping them. A missing
     * file gives 0; a read error gives the count reached so far.
     */
    public static long getFileRowCount(String filepath){
    	long rowCount = 0L;
    	FileReader fr = null;
    	try {
    	   fr = new FileReader(filepath);
    	   BufferedReader br = new BufferedReader(fr);
    	   
    	   while(br.readLine()!=null){
    		   rowCount++;
    	   }
    	   
        } catch (FileNotFoundException e) {
        	e.printStackTrace();
        } catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				if(fr != null){
					fr.close();
					fr = null;
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
    	return rowCount;
    }
    
    public static boolean deleteFile(String filepath){
    	log.trace("Start to delete file:"+filepath);
    	File file = new File(filepath); 
    	// File.delete returns false rather than throwing when the file is absent or cannot be
    	// removed, and removes a directory only if it is empty.
    	return file.delete();
    }
    
    public static void main(String args[]){
    	
    }
}
