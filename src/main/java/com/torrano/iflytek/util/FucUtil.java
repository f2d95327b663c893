package com.torrano.iflytek.util;

import android.content.Context;

import com.iflytek.cloud.SpeechUtility;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class FucUtil
{

    /**
     * read the local assets audios
     * @param context
     * @param filename
     * @return the file data, or null on error
     */
    public static byte[] readAudioFile(Context context, String filename)
    {
        byte[] data = null;
        try
        {
            InputStream ins = context.getAssets().open(filename);
            int len = ins.available();

            // 申请缓冲区
            data = new byte[len];
            // 将音频数据读到缓冲区  
            ins.read(data);
            ins.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            data = null;
        }
        return data;
    }

    /**
     * read the local assets json file
     * @param mContext
     * @param file    the file name
     * @param code   the encoded style
     * @return the file content, or "" on error
     */
    public static String readFile(Context mContext, String file, String code)
    {
        int len = 0;
        byte[] buf = null;
        String result = "";
        try
        {
            InputStream in = mContext.getAssets().open(file);
            len = in.available();
            buf = new byte[len];
            in.read(buf, 0, len);

            result = new String(buf, code);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 检测语音+识别资源是否初始化成功
     * @return
     */
    public static String checkLocalResource()
    {
        String result = SpeechUtility.getUtility().getParameter("");
        int ret = 0;
        try
        {
            JSONObject object = new JSONObject(result);
            ret = object.getInt("");
            switch (ret)
            {
                case 0:
                    // open the engine settings unless some entry carries the expected value
                    JSONArray asrArray = object.getJSONObject("").optJSONArray("");
                    if (asrArray != null)
                    {
                        int i;
                        for (i = 0; i < asrArray.length() && !"".equals(asrArray.getJSONObject(i).get("")); i++) {}
                        if (i >= asrArray.length())
                        {
                            SpeechUtility.getUtility().openEngineSettings("");
                            return "";
                        }
                        break;
                    }
                    SpeechUtility.getUtility().openEngineSettings("");
                    return "";
                case 20004:
                    SpeechUtility.getUtility().openEngineSettings("");
                    return "";
                case 20018:
                    return "";
                default:
                    break;
            }

        }
        catch (Exception e)
        {
            SpeechUtility.getUtility().openEngineSettings("");
        }

        return "";
    }
}
