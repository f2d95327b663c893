/*
 * Resizes, compresses and saves photos for the Unity side, using only static state. InitPhoto sets
 * the encoding, the file extension, the name suffixes and the thumbnail quality. filePath and
 * fileName must be assigned before saving, since each Save* call builds its file from them.
 * CreateThumbnailAndRectImg saves a thumbnail whose shorter side is minThumbSize, then saves a
 * centered square cut from that thumbnail, and reports each result through
 * MainActivity._inst.callUnity.
 */
package com.torrano.unity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public final class PhotoUtil {

	public static String filePath;
	public static String fileName;	
	public static int minSize = 300;
	public static int minThumbSize = 200;
	public static int maxMemerySize = 128;
	
	public static String ThumbnailsExName = "_thumb";
	public static String RectExName = "_rect";
	
	public static Bitmap.CompressFormat Format = Bitmap.CompressFormat.JPEG;
	public static String ImageType = "jpg";
	public static boolean EnableGif = false;
	public static boolean CreateRect = false;	
	public static int ThumbQuality = 80;
	
	public static void InitPhoto(String imgType,String thumbEx,String rectEx,String enGif,String rect,int quality){
		ImageType = imgType;
		ThumbnailsExName = thumbEx;
		RectExName = rectEx;
		
		// Any type other than jpg or png falls back to JPEG encoding, while ImageType keeps the
		// passed string as the file extension.
		if("jpg".equals(imgType))
			Format = Bitmap.CompressFormat.JPEG;
		else if ("png".equals(imgType))
			Format = Bitmap.CompressFormat.PNG;
		else
			Format = Bitmap.CompressFormat.JPEG;
		
		if("true".equals(enGif))
			EnableGif = true;
		else 
			EnableGif = false;
		
		if("true".equals(rect))
			CreateRect = true;
		else 
			CreateRect = false;
			
		ThumbQuality = quality;
	}
	
	
	/**
	 * The shorter output side becomes minThumbSize and the longer side keeps the aspect ratio:
	 * OutH 600 and OutW 400 give a ratio of 1.5, so width is 200 and height is 300.
	 * extractThumbnail then center-crops and scales the source to that size.
	 */
	public static void CreateThumbnailAndRectImg(Bitmap bitmap,int OutH,int OutW){
		float radio;		
		int width,height;
		if(OutH > OutW){
			radio = (float)OutH/OutW;
			width = minThumbSize;
			height = (int)(minThumbSize * radio);
		}
		else {
			radio = (float)OutW/OutH;
			height = minThumbSize;
			width = (int)(minThumbSize * radio);
		}
		Bitmap bit = ThumbnailUtils.extractThumbnail(bitmap, width, height);
		SaveThumbnailsFile(bit,ThumbQuality);
		MainActivity._inst.callUnity(UnityMethod.OnSaveImageSuccess,"PHOTO_THUMB");
		CreateRectImage(bit,height,width,minThumbSize);
	}
	
	/**
	 * Cuts a rect-sized square from the center of the bitmap, and an axis shorter than rect starts
	 * at 0. With the 200x300 thumbnail above, x is 0 and y is (300-200)/2 = 50.
	 */
	public static void CreateRectImage(Bitmap bit,int outH,int outW,int rect){
		int x,y;
		if(outW < rect)
			x = 0;
		else
			x = (outW - rect)/2;
		if(outH<rect)
			y = 0;
		else
			y = (outH - rect)/2;
		Bitmap rectBit = null;
		try{
			rectBit = Bitmap.createBitmap(bit, x, y, rect, rect);
		}
		catch(Exception e){
			MainActivity._inst.callUnity(UnityMethod.OnPhotoError,"PHOTO_ERROR_CREATE_RECT");
			e.printStackTrace();
		}
		SaveRectFile(rectBit,ThumbQuality);
		MainActivity._inst.callUnity(UnityMethod.OnSaveImageSuccess,"PHOTO_RECT");
	}
		
	/**
	 * Picks a decode sample size that brings the shorter side near minSize: 1000x800 gives
	 * round(800/300) = 3. Any image whose shorter side is 300 or less gets 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int sample = Math.min(height, width);
        int inSampleSize = 1;        
        if (sample > minSize) {        	
            inSampleSize = Math.round((float)sample / (float)minSize);
            
        }
        if(inSampleSize <=0)inSampleSize = 1;
        return inSampleSize;
    }
	
	
	/**
	 * Encodes at quality 100, then 90, 80 and so on down to 0, stopping once the output is at most
	 * maxSize whole kilobytes. If any lower quality was tried, the input bitmap is recycled and a
	 * bitmap decoded from the last bytes is returned, so callers must use only the returned
	 * bitmap.
	 */
	public static Bitmap compressByQuality(Bitmap bitmap, int maxSize) {
		boolean changed = false;
		// 图片质量压缩
		Bitmap compressed = null;
		int baseQuality = 100;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = baseQuality;
		bitmap.compress(Format, options, baos);
		// 循环判断压缩后图片是否大于maxSize kb,大于继续压缩
		while (baos.toByteArray().length / 1024 > maxSize && options > 0) {
			// 重置baos即让下一次的写入覆盖之前的内容
			changed = true;
			options -= 10;
			baos.reset();
			bitmap.compress(Format, options, baos);
		}
		
		if(changed){
			compressed = BitmapFactory.decodeByteArray(baos.toByteArray(), 0 , baos .toByteArray().length);
			bitmap.recycle();
		}
		else {
			
			compressed = bitmap;
		}
		return compressed;
	}
	
	public static int SaveFile(Bitmap bit){
		return Save(bit,filePath,fileName+"."+ImageType,100);		
	}
	
	public static int SaveThumbnailsFile(Bitmap bitmap,int quality){		
		return Save(bitmap,filePath,fileName+ThumbnailsExName+"."+ImageType,quality);
	}
	
	public static int SaveRectFile(Bitmap bitmap,int quality){		
		return Save(bitmap,filePath,fileName+RectExName+"."+ImageType,quality);		
	}
	
	/**
	 * Deletes any existing file of that name under filePath, then encodes with Format. It returns
	 * 1 on success, and 0 after posting OnPhotoError when any exception occurs.
	 */
	public static int Save(Bitmap bit,String path,String name,int qua){
		File f = new File(filePath, name);
        if (f.exists()) {
            f.delete();
        }
        
        int success = 0;
        
        try {
          FileOutputStream out = new FileOutputStream(f);
          bit.compress(Format, qua, out);
          out.flush();
          out.close();
          success = 1;
        } catch (Exception e) {
        	MainActivity._inst.callUnity(UnityMethod.OnPhotoError,"PHOTO_ERROR_SAVE_FILE");
        	success = 0;
          e.printStackTrace();
        }
        
        return success;
	}

	
}
