/*
 * Static file helpers that read, write, append and delete files with plain java.io calls, plus two
 * recursive walks that collect or delete files by name suffix. The read, write, append and delete
 * helpers catch their own errors and report failure as null or false rather than throwing. The
 * methods share no state, so any call order works.
 */
package PrineVo;

import com.tztEncrypt;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public final class Function {

    /**
     * The buffer is sized four bytes short of available(), so the last four bytes are not read.
     * The bytes pass through tztEncrypt.ajaxEncrypt and are wrapped in a stream. Any exception
     * yields null.
     */
    public final static InputStream getAjaxFileData(File file) {
        InputStream inputStream = null;
        try {
            FileInputStream fileIn = new FileInputStream(file);
            byte[] bytes = new byte[fileIn.available()-4];
            fileIn.read(bytes);
            fileIn.close();
            bytes = tztEncrypt.ajaxEncrypt(bytes);
            inputStream = new ByteArrayInputStream(bytes);
        } catch (Exception e) {
        }
        return inputStream;
    }

    /** 向文件追加数据
     * 
     * @param Filename : 文件名字
     * @param buf：追加的数据
     * @return ：true 追加成功，false 追加失败
     */
    public final static boolean AppendFileData(String Filename,byte[] buf){
      try{
          RandomAccessFile fout = new RandomAccessFile(Filename, "rw");
          long f = fout.length();
          // skipBytes does not move past end of file, so skipping length+1 from the start leaves
          // the pointer at the end and the write follows the existing data.
          fout.skipBytes((int)f+1);
          fout.write(buf);
          fout.close();
          return true;
      }
      catch (Exception e) {//发生错误时返回false
          return false;
      }
    }
    
    /** 设置文件中的数据，offset：开始位置，len：数据长度
     * 
     * @param Filename : 文件名字
     * @param buf：写入的数据
     * @param offset：开始位置
     * @param len：数据长度
     * @return ：true 写入成功，false 写入失败
     */
    public final static boolean SetFileData(String Filename, byte[] buf, int offset, int len) {
        boolean ret = false;
        if (Filename != null) {
            File file = new File(Filename);
            try {
                // FileOutputStream replaces any existing content, so the file ends up holding
                // exactly buf[offset..offset+len).
                OutputStream out = new FileOutputStream(file);
                out.write(buf, offset, len);
                out.flush();
                out.close();
                ret = true;
            } catch (Exception e) {
            }
        }
        return ret;
    }

    /** 向文件中写入数据
     * @param Filename : 文件名字
     * @param buf：写入的数据
     * @return ：true 写入成功，false 写入失败
     */
    public final static boolean SetFileData(String Filename, byte[] buf) {
        // A null buf throws NullPointerException here, because buf.length is read before the other
        // method's try.
        return SetFileData(Filename, buf, 0, buf.length);
    }
    
    
    /**
     * Returns null for a missing, empty or unreadable file; otherwise one read call fills a buffer
     * of the file's length.
     */
    public final static byte[] GetFileData(String filename){
        File file = new File(filename);
        if(!file.exists())
            return null;
        int len = (int)file.length();
        if(len==0)
            return null;
        try{
            FileInputStream fis = new FileInputStream(file);
            byte[] buf = new byte[len];
            fis.read(buf);
            fis.close();
            return buf;
        }
        catch(Exception e){return null;}
        
    }

    /**
     * Description：删除文件
     *
     * @param url
     *            需要删除的文件名
     * @return true 删除成功 false 删除失败
     *
     */
    public final static boolean deleteFile(String url) {
        boolean flag = false;
        // Backslashes become forward slashes. A file that does not exist counts as deleted and
        // returns true.
        url = url.replace("\\", "/");
        File file = new File(url);
        // 文件存在则进行删除
        if (file.exists()) {
            flag = file.delete();
        } else
            flag = true;
        return flag;
    }
    
    /**
     * Depth-first walk that appends to re each file whose name ends with houzhui, e.g. ".txt"
     * matches a.txt. Dot-prefixed names are skipped, including whole directories. A null listing
     * adds nothing.
     */
    public final static void getAllFiles(File folder,String houzhui,ArrayList<File> re) {
        File files[] = folder.listFiles();
        // 递归查找子目录中的文件
        if (files != null) {
            for (File file : files) {
                if (file.getName().startsWith("."))
                    continue;// linux 隐藏文件
                if (file.isDirectory()) {
                    getAllFiles(file, houzhui,re);
                } else {
                    String filename = file.getName();
                    if (filename.endsWith(houzhui))
                        re.add(file);
                }
            }
        }
    }
    public final static void deleteAllFiles(File folder,String houzhui) {
        File files[] = folder.listFiles();
        // 递归删除目录中的子目录下
        if (files != null) {
            for (File file : files) {
                if (file.getName().startsWith("."))
                    continue;// linux 隐藏文件
                if (file.isDirectory()) {
                    deleteAllFiles(file, houzhui);
                    // A cleared subdirectory is removed only if it is now empty. The top folder is
                    // never deleted, and delete results are ignored.
                    if ((file.list()).length == 0) {
                        file.delete();
                    }
                } else {
                    String filename = file.getName();
                    if (filename.endsWith(houzhui))
                        file.delete();
                }
            }
        }
    }
}
