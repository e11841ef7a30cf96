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
                length = fin.available();
                buffer = new byte[length];
                fin.read(buffer);
                // 跳过开头的3字节BOM
                String content = EncodingUtils.getString(buffer, 3, (buffer.length-3), "UTF-8");
                Lines = content.split("\r\n");
                fin.close();
            }
        }
        catch (Exception e)
        {
            if (fin != null)
            {
                fin.close();
            }
        }

    }
}
