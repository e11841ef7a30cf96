/*
 * Loads a whole text file, obtained through FileUtils.readFile, into memory, decodes it as UTF-8
 * without a leading BOM, and splits it into Lines on CRLF. Lines stays an empty array when the
 * stream is null or reading fails, so callers should check its length, not null.
 */
package com.ObteTra.obtetra.Manager;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class IniReader
{
    public String[] Lines = {};

    /**
     * 初始化Ini文件对象。
     *
     * @param filename Ini文件路径
     * @throws IOException 打开文件错误时抛出
     */
    public IniReader(String filename) throws IOException
    {
        InputStream fin = null;
        int length = 0;
        byte[] buffer = null;
        try
        {
            FileUtils uFile = new FileUtils();
            fin = uFile.readFile(filename);
            if (fin != null)
            {
                // available() is taken as the file size and filled by a single read call.
                length = fin.available();
                buffer = new byte[length];
                fin.read(buffer);
                // 若存在则跳过开头的3字节BOM
                int offset = (buffer.length >= 3 && (buffer[0] & 0xFF) == 0xEF && (buffer[1] & 0xFF) == 0xBB && (buffer[2] & 0xFF) == 0xBF) ? 3 : 0;
                String content = EncodingUtils.getString(buffer, offset, (buffer.length-offset), "UTF-8");
                // Only "\r\n" separates lines: a file with LF-only endings ends up as a single
                // element, and split drops trailing empty lines.
                Lines = content.split("\r\n");
                fin.close();
            }
        }
        catch (Exception e)
        {
            // Other failures are swallowed; only an IOException from close here leaves the
            // constructor.
            if (fin != null)
            {
                fin.close();
            }
        }

    }
}
