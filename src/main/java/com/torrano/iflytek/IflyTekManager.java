/*
 * Wraps a cloud speech recognizer and a MediaPlayer for a Unity host, reached through one shared
 * instance from getInstance. Init must run first, because it creates the recognizer, toast and
 * player that every other method uses. StartTalk applies the parameters and starts listening. The
 * listener passes each parsed result to Unity through MainActivity.callUnity, and on the final
 * result converts the saved PCM recording to AMR before signalling the end. Play reruns that
 * conversion and then plays a given path, and onDestroy cancels and destroys the recognizer.
 */
package com.torrano.iflytek;

import android.content.Context;
import android.media.AmrInputStream;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.torrano.iflytek.util.JsonParser;
import com.torrano.unity.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IflyTekManager
{
	private Context _context;
	
	private static String TAG = IflyTekManager.class.getSimpleName();
	
	private MediaPlayer mMediaPlayer;
	
	private static IflyTekManager uniqueInstance;
	
	/**
	 * Creates the instance on the first call, and every later call returns that same object.
	 */
	public static IflyTekManager getInstance()
	{
		if (uniqueInstance == null)
		{
			uniqueInstance = new IflyTekManager();
		}
		
		return uniqueInstance;
	}
	
	private Toast mToast;
    
    /**
     * Directory passed to StartTalk; the AMR output is written as audioPath + "/wavaudio.amr".
     */
    private String audioPath = "";
    
    /**
     * The recognizer saves captured audio here through asr_audio_path, and pcm2amr reads it back
     * from here.
     */
    private final String VoicePath = "/sdcard/UnityVoice/wavaudio.pcm";

	/**
	 * Until this runs, mIat, mToast and mMediaPlayer are null, so every other public method
	 * depends on it having been called.
	 */
	public void Init(Context context)
	{
		_context = context;
		
		SpeechUtility.createUtility(_context, "");
		mIat = SpeechRecognizer.createRecognizer( context, mInitListener );
		mToast = Toast.makeText(context,"",Toast.LENGTH_SHORT);
		initMediaPlayer();
	}
	
	/**
	 * Any existing player is reset and released before it is replaced, so calling Init a second
	 * time does not leave the old native player alive.
	 */
	private void initMediaPlayer()
	{
		if (mMediaPlayer != null)
		{
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		
		mMediaPlayer = new MediaPlayer();
	}
	
	public void StartTalk(String filePath)
    {
        // Parameters are set before startListening so they apply to this session.
        setParam(filePath);
        MainActivity.getInstance().callUnity("AppendLog", "StartTalk file path == " + filePath);
        int ret = mIat.startListening(mRecognizerListener);
        
        // A nonzero return means listening did not start; this is only shown as a toast, and Unity
        // gets no callback.
        if( ret != 0 )
        {
            showTip("speech error,error code"+ret);
        }
    }
	
	public void stopTalk()
    {
        MainActivity.getInstance().callUnity("AppendLog", "stopTalk");
        if(mIat.isListening())
        {
            try
            {
                mIat.stopListening();
            }
            catch (Exception e)
            {
                showTip("errorFailed to stopListening:" + e.getMessage());
            }
        }
    }
	
	public void cancelTalk()
    {
        if(mIat.isListening())
        {
            MainActivity.getInstance().callUnity("AppendLog", "cancelTalk");
            // cancel discards the current session instead of waiting for a final result.
            mIat.cancel();
            mIat.stopListening();
        }
    }
    
    private RecognizerListener mRecognizerListener = new RecognizerListener()
    {

        @Override
        public void onBeginOfSpeech()
        {
        }

        @Override
        public void onEndOfSpeech()
        {
        	try
            {
                // Any exception thrown by the Unity call is ignored.
                MainActivity.getInstance().callUnity("EndTalk", "");
            }
            catch (Exception e)
            {
            }

        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast)
        {
            // Every result chunk is parsed and sent on its own, so Unity receives the text piece
            // by piece.
            String text = JsonParser.parseIatResult(results.getResultString());
            MainActivity.getInstance().callUnity("IflytekTalkCallBack", text);
			
			// Only the final chunk triggers the AMR conversion, and IflytekEndTalk is sent even
			// when that conversion throws, because the catch only logs.
			if (isLast)
            {
                try
                {
                    pcm2amr();
                }
                catch (IOException e)
                {
                    Log.e("error", "Failed to convert amr File:" + e.getMessage());
                }
                MainActivity.getInstance().callUnity("IflytekEndTalk", "");
            }

        }

        @Override
        public void onError(SpeechError error)
        {
            showTip(error.getPlainDescription(true));
        }
        
        
        @Override
        public void onVolumeChanged(int volume, byte[] data)
        {
            Log.d(TAG, "return voice data" + data.length);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj)
        {
        }
    };
    
    private InitListener mInitListener = new InitListener()
    {

        @Override
        public void onInit(int code)
        {
            Log.d(TAG,"SpeechRecognizer init() code = " + code);
            // A nonzero code means the recognizer failed to initialise.
            if (code != 0)
            {
                showTip("init error error code"+code);
            }
        }
    };
    
    /**
     * One Toast is reused, so a new message replaces the text of the previous one.
     */
    private void showTip(String str)
    {
        mToast.setText(str);
        mToast.show();
    }
    
    
    private SpeechRecognizer mIat;
    int ret = 0; // 函数调用返回值
    public void setParam(String filePath)
    {
        audioPath = filePath;
        mIat.setParameter("language", "");
        mIat.setParameter("accent", "mandarin");
        // 8000 Hz matches what AmrInputStream expects, since it encodes narrowband AMR from 8 kHz
        // 16-bit mono PCM.
        mIat.setParameter("sample_rate", "8000");
        mIat.setParameter("speech_timeout", "15000");
        mIat.setParameter("", "4000");
        mIat.setParameter("", "5000");
        mIat.setParameter("", "1");
        mIat.setParameter("asr_audio_path", VoicePath);
    }
    
    /**
     * Encodes the PCM at VoicePath through AmrInputStream and writes the frames after a magic
     * header to audioPath/wavaudio.amr, overwriting any previous file.
     */
    private void pcm2amr() throws IOException
    {
        MainActivity.getInstance().callUnity("AppendLog", "start FileInputStream path == " + audioPath + "/wavaudio.pcm");
        InputStream inStream = new FileInputStream(VoicePath);
        AmrInputStream aStream = new AmrInputStream(inStream);
        MainActivity.getInstance().callUnity("AppendLog", "create new amr file path == " + audioPath + "/wavaudio.amr");
        File file = new File(audioPath + "/wavaudio.amr");
        // Returns false if the file already exists; FileOutputStream then truncates it.
        file.createNewFile();
        OutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[1024];
        // AMR files start with the six bytes "#!AMR\n", and players look for them before the
        // encoded frames.
        out.write('#'); // add amr header
        out.write('!');
        out.write('A');
        out.write('M');
        out.write('R');
        out.write('\n');
        for (;;)
        {
            int len = aStream.read(buffer);
            // read returns -1 at end of stream, which ends the copy.
            if (len <= 0)
            {
                break;
            }
            out.write(buffer, 0, len);
        }
        out.close();
        aStream.close();
        
        
    }
	
	/**
	 * If the conversion throws, playSound is skipped and the error is only logged.
	 */
	public void Play(String path)
    {
        try
        {
            pcm2amr();
            playSound(path);
        }
        catch (IOException e)
        {
            Log.e("error", "Failed to convert amr File:" + e.getMessage());
        }
    }
	
	public void playSound(String path)
	{
		try
		{
			// reset puts the reused player back into the idle state, where setDataSource is
			// allowed.
			mMediaPlayer.reset();

			mMediaPlayer.setDataSource(path);

			// prepare blocks until the source is ready, so start can follow at once.
			mMediaPlayer.prepare();

			mMediaPlayer.start();

			mMediaPlayer.setLooping(false);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public void stopSound()
	{
		mMediaPlayer.stop();
	}

	public void onDestroy()
	{
		if( null != mIat ){
			// 退出时释放连接
			mIat.cancel();
			mIat.destroy();
		}
	}
}
