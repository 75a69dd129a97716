package org.garrorel.framework.io;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.garrorel.framework.util.BytesEncodingDetect;

/**
 * <p>
 * 大文件读取器
 * 
 */
public class BigFileReader {
    
    private Logger log = LogManager.getLogger(BigFileReader.class);
    
    private FileChannel channel = null;
    
    private MappedByteBuffer mappedBuffer = null;
    
    private String fileEncoding = null;
    
    private long fileSize = 0;
    
    private long currentPosition = 0;
    
    public BigFileReader(FileInputStream in) throws IOException {
        
        channel = in.getChannel();
        fileSize = channel.size();
        // Maps the whole file read-only at once; each get() advances the buffer's own position,
        // which currentPosition only tracks.
        mappedBuffer = channel.map(FileChannel.MapMode.READ_ONLY, 0,
                fileSize);
        // Reads the byte order mark so fileEncoding is set before any readLine.
        getFileEncoding();
    }
    
    /**
     * 获得文件编码
     * @return 返回文件编码
     */
    public String getFileEncoding() {
        // Once known, the encoding is returned without reading the mark again.
        if (fileEncoding != null) {
            return fileEncoding;
        }
        // Files of two bytes or fewer leave fileEncoding null, so hasNext and readLine then throw.
        if (fileSize <= 2) {
            return null;
        }
        int left = mappedBuffer.get() & 0xff;
        int right = mappedBuffer.get() & 0xff;
        
        // FF FE is the little-endian byte order mark, stored as "Unicode"; FE FF is big-endian.
        // Any other first two bytes leave fileEncoding null.
        if (left == 0xff && right == 0xfe) {
            fileEncoding = "Unicode";
        }
        else if (left == 0xef && right == 0xbb) {
            fileEncoding = "UTF-8";
            // the third byte, BF, of the UTF-8 mark
            mappedBuffer.get();
        }
        else if (left == 0xfe && right == 0xff) {
            fileEncoding = "UTF-16BE";
        }
        
        // 跳过文件头的字节
        currentPosition = mappedBuffer.position();
        log.debug(new StringBuilder("left:").append(
                Integer.toHexString(left)).append(",right:").append(
                Integer.toHexString(right)).toString());
        return fileEncoding;
    }
    
    /**
     * 判断是是否已经到最后
     * @return 是否到最后
     * @throws IOException 
     */
    public boolean hasNext() throws IOException {
        if (fileEncoding == null) {
            throw new UnsupportedEncodingException();
        }   
        if (currentPosition < fileSize) {
            return true;
        }
        return false;
    }
    
    /**
     * 关闭channel
     * @throws IOException 
     */
    public void close() throws IOException {
        if (channel != null) {
            channel.close();
            channel = null;
        }
    }
    
    /**
     * 读取下一行
     * @return 读取到的行
     * @throws UnsupportedEncodingException 
     */
    public String readLine() throws UnsupportedEncodingException {
        if (fileEncoding == null) {
            throw new UnsupportedEncodingException();
        }
        if ("UTF-8".equals(fileEncoding)) {
            // UTF-8 is read a byte at a time up to '\n', with the same '\r' rule as below, and the
            // line's bytes are decoded together.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            while (currentPosition < fileSize) {
                currentPosition++;
                int b = mappedBuffer.get();
                if ('\n' == b) {
                    break;
                }
                if ('\r' != b || currentPosition == fileSize) {
                    bytes.write(b);
                }
            }
            return new String(bytes.toByteArray(), fileEncoding);
        }
        char ch;
        StringBuffer buffer = new StringBuffer();
        int left;
        int right;
        
        long i = currentPosition;
        // Each step reads one two-byte code unit, so i moves in step with the buffer position; an
        // odd last byte is left out.
        for (; i + 1 < fileSize; i += 2) {                
            // 取到左字节
            left = mappedBuffer.get() & 0xff;
            // 取到右字节
            right = mappedBuffer.get() & 0xff;
            ch = 0;
            if ("Unicode".equals(fileEncoding)) {
                // 此文件为Unicode编码
                ch = (char) ((right << 8) + left);
            }
            else if("UTF-16BE".equals(fileEncoding)) {
                // 此文件为UTF-16BE编码
                ch = (char) ((left << 8) + right);
            }
           
            // A line ends at '\n'; a '\r' is dropped unless it is the last code unit of the file.
            if ('\n' == ch) {
                // 去除 '\r\n',
                break;
            }
            else if ('\r' == ch) {    
                if (i == (fileSize - 2)) {
                    buffer.append(ch);
                }
            }
            else {
                buffer.append(ch);
            }
        }
        // Steps past the '\n' just read; at end of file this lands beyond fileSize,
        // which still makes hasNext false.
        currentPosition = i + 2;
        return buffer.toString();
    }
    
    public static void main(String[] args)
            throws UnsupportedEncodingException, IOException {
        
        String filepath = "E:/dataload/data/DD_SIM_CARD_STOCK_2010-08-30 15_30_00.dat";
        BytesEncodingDetect detect = new BytesEncodingDetect();
        
        // The returned value is an index into BytesEncodingDetect.javaname.
        int fileEncoding = detect.detectEncoding(new File(filepath));
        System.out.println(BytesEncodingDetect.javaname[fileEncoding]);
        
        
    }
}
