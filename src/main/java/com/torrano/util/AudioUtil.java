/*
 * Converts a PCM recording to an AMR file by reading it through AmrInputStream, which encodes as
 * it is read. The output is the "#!AMR\n" header followed by the encoded bytes.
 */
package com.torrano.util;

import android.media.AmrInputStream;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AudioUtil
{
    /**
     * 录音另存并压缩：src 为 PCM 录音（16 位单声道 8000Hz，与讯飞录音参数一致），转为 AMR 写入 des
     */
    public static void saveAs(String src, String des) throws IOException
    {
        InputStream in = new AmrInputStream(new FileInputStream(src));
        OutputStream out = null;
        try
        {
            out = new FileOutputStream(des);
            out.write("#!AMR\n".getBytes("US-ASCII")); // amr 文件头
            byte[] buf = new byte[1024];
            // Copies until read returns -1 at end of stream.
            for (int len; (len = in.read(buf)) > 0; )
            {
                out.write(buf, 0, len);
            }
        }
        catch (IllegalStateException e)
        {
            // Rethrows the encoder's state error as the declared IOException, so callers have one
            // exception type to handle.
            throw new IOException("no AMR encoder on this device", e); // AmrInputStream: "not open"
        }
        finally
        {
            // out may still be null if opening des failed, yet in, opened before the try, is
            // closed either way.
            if (out != null) out.close();
            in.close();
        }
    }
}
