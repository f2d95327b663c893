/*
 * Decodes, resizes, center-crops and saves images, taking output folder, names, sizes, quality and
 * encoder from the mutable static fields of MomentDefine. CreateImage samples a file so its short
 * side lands near minSideLength, saves it, then scales and crops a rectSideLength square copy.
 * CreateHeadIcon saves a full and a square icon, then notifies MainActivity. InitPhoto overwrites
 * the shared fields, so calls made after it use the new extension, encoder, sizes and quality. The
 * static index set by CreateImage is embedded in later file names, so overlapping calls share it.
 */
package com.torrano.moment.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.util.Log;

import com.torrano.moment.imageloader.MomentDefine;
import com.torrano.unity.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtil {
	static String Tag = "bitmapUtil";
	/**
	 * Number from the last CreateImage call; both name builders embed it.
	 */
	static int index;
	public static void CreateHeadIcon(Bitmap headBitmap){
		SaveFile(headBitmap,MomentDefine.outputFilePath,
				MomentDefine.GetBigHeadIconName(),100);
		// Crops the unscaled bitmap; a side shorter than rectSideLength makes the crop fail, so a
		// null square reaches SaveFile, which reports the error, and EndCreateHeadIcon still runs.
		Bitmap rectBit = CompressRect(headBitmap,headBitmap.getHeight(),headBitmap.getWidth(),MomentDefine.rectSideLength);
		SaveFile(rectBit,MomentDefine.outputFilePath,
				MomentDefine.GetSmallHeadIconName(),MomentDefine.rectQuality);
		MainActivity.getInstance().EndCreateHeadIcon();
	}
	
	/**
	 * Returns the index as text unless an exception escapes, in which case it returns an empty
	 * string; a failed save does not change the result.
	 */
	public static String CreateImage(String path,int i){
		index = i;
		BitmapFactory.Options option = new BitmapFactory.Options();
		Log.e(Tag,MomentDefine.outputFilePath);
		// First pass fills only outWidth and outHeight without allocating pixels.
		option.inJustDecodeBounds = true;		
		 try {
			BitmapFactory.decodeFile(path, option);
			// The original dimensions, not the sampled ones, drive the later ratio math, which
			// only needs the aspect ratio.
			int OutWidth = option.outWidth;	
			int OutHeight = option.outHeight;
			option.inSampleSize = calculateInSampleSize(option);	
			option.inJustDecodeBounds = false;
			Bitmap bit = BitmapFactory.decodeFile(path,option);
			 SaveFile(bit,MomentDefine.outputFilePath,GetFileName(), 80);
			 CreateThumbnailAndRectImg(bit,OutHeight,OutWidth);
			 // Recycled only after the square copy is made, since both steps read this bitmap.
			 if(bit!=null){
				 bit.recycle();
			 }
			return index+"";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}		 		
	}
	
	/**
	 * Scales so the short side equals rectSideLength at the original ratio, then crops the
	 * centered square. Example: 3000 wide by 2000 high with side 128 takes the else branch, ratio
	 * 1.5, giving 192x128, and the crop starts at x=(192-128)/2=32, y=0.
	 */
	static void CreateThumbnailAndRectImg(Bitmap bitmap,int OutH,int OutW){
		Bitmap bit = CompressImgSize(bitmap,OutH,OutW);
        float h;
        float w;
      if(OutH>OutW){
    	 h = OutH/(float)OutW;
        w = MomentDefine.rectSideLength;
        CreateRectImage(bit,(int)(w*h),(int)w,MomentDefine.rectSideLength);
      }else{
    	  h = MomentDefine.rectSideLength;
        w = OutW/(float)OutH;
        CreateRectImage(bit, (int)h, (int)(h*w),MomentDefine.rectSideLength);
      }  		
	}
	
	/**
	 * Computes the same target size as its caller; equal width and height take the else branch,
	 * giving rect by rect. extractThumbnail center-crops to the target ratio before scaling, so
	 * matching ratios lose almost nothing.
	 */
	static Bitmap CompressImgSize(Bitmap bitmap,int OutH,int OutW){
		float h,w;
		 if(OutH>OutW){
			 h = OutH/(float)OutW;
	        w = MomentDefine.rectSideLength;
	        h = (w*h);
	      }else{
	    	  h = MomentDefine.rectSideLength;
	        w = OutW/(float)OutH;
	        w = (h*w);
	      }
		 return ThumbnailUtils.extractThumbnail(bitmap, (int)w, (int)h);
               
	}
	
	//从中心裁剪出边长为rect的正方形
	static Bitmap CompressRect(Bitmap bit,int outH,int outW,int rect){
		int x;
		// Integer division rounds odd margins down, e.g. (193-128)/2=32; a side shorter than rect
		// starts at 0, but the square then overruns the bitmap.
		if(outW<rect){
			x = 0;
		}else
			x = (outW-rect)/2;
		int y;
		 if(outH<rect){
			y = 0;
		 }else
			y = (outH-rect)/2;
		if(bit==null){
			Log.e("ddd","bit==null");
		}
		Log.e("ddd", "x="+x+"y="+y);
		Bitmap rectBit = null;
		// createBitmap throws on a region outside the bitmap; the catch leaves rectBit null, which
		// SaveFile turns into MOMENT_ERROR_CODE_SAVEFILE.
		try{
			rectBit = Bitmap.createBitmap(bit,x, y, rect, rect);
		}catch(Exception e){
			Log.e("ddd", "error");
			e.printStackTrace();
		}
		return rectBit; 
	}
	
	static void CreateRectImage(Bitmap bit,int outH,int outW,int rect){
		Bitmap rectBit = CompressRect(bit,outH,outW,rect);
		SaveFile(rectBit,MomentDefine.outputFilePath, GetRectFileName(), MomentDefine.rectQuality);
	}
	
	/**
	 * Rounds the short side divided by minSideLength to the nearest integer: 2000 with 500 gives
	 * 4, 1300 gives round(2.6)=3, and 500 or less keeps 1. The decoder rounds non-power-of-two
	 * sizes down, so 3 acts as 2.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options option) 
    { 
        int height = option.outHeight; 
        int width = option.outWidth; 
        int inSampleSize = 1;
        int leng = Math.min(height, width);
        if(leng>MomentDefine.minSideLength){
        	inSampleSize = Math.round((float)leng / (float)MomentDefine.minSideLength);
        }      
        Log.e(Tag,inSampleSize+"");
        // Catches zero or negative results, which a negative minSideLength set through InitPhoto
        // would produce.
        if(inSampleSize<=0){
        	inSampleSize=1;
        }
        return inSampleSize;       
    }
	
	/**
	 * Lowers quality in steps of 10 until the encoding is at most maxSize KB (integer KB, so 1500
	 * bytes counts as 1) or quality reaches 0. Only after recompression is a new bitmap decoded
	 * and the argument recycled, so callers must use the return value. PNG ignores quality, so an
	 * oversize PNG loops until quality is 0.
	 */
	public static Bitmap CompressByQUality(Bitmap bitmap,int maxSize){
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    int quality = 100;
	    bitmap.compress(MomentDefine.format, quality, baos);
	    System.out.println("\u9365\u5267\u5896\u9358\u5b2c\u7f09\u9353\u5d85\u3047\u704f\u5fe5\u7d30" + baos.toByteArray().length+"byte");
	    System.out.println("\u9365\u5267\u5896\u9358\u5b2c\u7f09\u9353\u5d85\u3047\u704f\u5fe5\u7d30" + bitmap.getRowBytes()+bitmap.getHeight()+bitmap.getWidth());
	    boolean isCompressed = false;
	    while (baos.toByteArray().length/1024 > maxSize && quality > 0) {
	    	quality -= 10;
	        baos.reset();
	        bitmap.compress(MomentDefine.format, quality, baos);
	        isCompressed = true;
       }
	    System.out.println("\u9365\u5267\u5896\u9358\u5b2c\u7f09\u935a\u5ea1\u3047\u704f\u5fe5\u7d30" + baos.toByteArray().length+"byte");
	    Bitmap compressed;
	    if(isCompressed){
	    	compressed = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length);
	    	bitmap.recycle();
	    	System.out.println("\u9365\u5267\u5896\u9358\u5b2c\u7f09\u935a\u5ea1\u3047\u704f\u5fe5\u7d30" + compressed.getRowBytes()+compressed.getHeight());
	    }else{
	    	compressed = bitmap;
	    }
	    return compressed;
	}
		
	/**
	 * Returns 1 after a completed write and 0 for a null bitmap (also reported to MainActivity), a
	 * folder that cannot be made, or a thrown exception. Encodes with MomentDefine.format.
	 */
	public static int SaveFile(Bitmap bit,String destPath, String fileName, int Quality) {

		int result = 0;

		if(bit == null){
			MainActivity.getInstance().MomentError(MomentDefine.MOMENT_ERROR_CODE_SAVEFILE);
			return  result;
		}
		
		if (!isFolderExists(destPath)) {
			return result;
		}

		File f = new File(destPath, fileName);
		// An existing file is removed before the new one is written.
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			bit.compress(MomentDefine.format, Quality, out);
			out.flush();
			out.close();
			result = 1;
			Log.i(Tag,"save "+destPath+fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Always writes JPEG whatever MomentDefine.format is; a null bitmap is ignored silently and
	 * folders are not created.
	 */
	public static void SaveFile(Bitmap bit,String fullPath,int quality){
		if(bit==null) 
			return;
						
		File f = new File(fullPath);
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			bit.compress(Bitmap.CompressFormat.JPEG,quality, out);
			out.flush();
			out.close();					
		} catch (Exception e) {
			e.printStackTrace();
		}				
	}
	
	/**
	 * Only exact, case-sensitive ".jpg" and ".png" are matched; anything else, such as ".JPG",
	 * falls back to DEFAULT_IMG_TYPE with JPEG, keeping extension and encoder in step.
	 */
	public static void InitPhoto(String type,String rectEx,int maxSize,int quality,int minRectLen,int minSideLen,Boolean createThumb){
		MomentDefine.rectExName=rectEx;
		MomentDefine.rectQuality=quality;
		MomentDefine.minSideLength=minSideLen;
		MomentDefine.imageType=type;
		if(".jpg".equals(type)){
			MomentDefine.format =Bitmap.CompressFormat.JPEG;
		}else if(".png".equals(type)){
			MomentDefine.format=Bitmap.CompressFormat.PNG;
		}else{
			MomentDefine.imageType = MomentDefine.DEFAULT_IMG_TYPE;
			MomentDefine.format=Bitmap.CompressFormat.JPEG;
		}
		MomentDefine.rectSideLength=minRectLen;
	}
	
	/**
	 * True if the path exists (file or folder) or a single-level mkdir succeeds; a missing parent
	 * makes it false.
	 */
	static boolean isFolderExists(String trFolder) {
		File file = new File(trFolder);
		if (file.exists()) {
			return true;
		} else {
			return file.mkdir();
		}
	}
	
	/**
	 * With defaults and index 2: compressImg_2.jpg.
	 */
	static String GetFileName(){
		return String.format("%s_%s%s",MomentDefine.outputFileName,index,MomentDefine.imageType);
	}
	
	/**
	 * With defaults and index 2: compressImg_rect_2.jpg.
	 */
	static String GetRectFileName(){
		return String.format("%s%s_%s%s",MomentDefine.outputFileName,MomentDefine.rectExName,index,MomentDefine.imageType);
	}
	
	/**
	 * The bounds-only decode yields no bitmap, so the first recycle normally does nothing; output
	 * is JPEG at targetPath.
	 */
	public static void CompressImgByScale(String sourPath,int targetWidth,int targetHeight,
			String targetPath,int quality){
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inJustDecodeBounds = true;
		Bitmap bit =null;
        try {
			bit = BitmapFactory.decodeFile(sourPath, option);
			option.inSampleSize = CalulateImgSize(option,targetWidth,targetHeight);
			option.inJustDecodeBounds = false;
			if(null != bit){
				bit.recycle();
			}
			bit = BitmapFactory.decodeFile(sourPath, option);
			SaveFile(bit,targetPath, quality);
			if(null != bit)
				bit.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Divides the side that is relatively shorter against the target's ratio, so the sampled image
	 * still covers the target. Example: 4000x3000 into 800x800 has ratio 1.33 above 1, so
	 * 3000/800=3 by integer division.
	 */
	public static int CalulateImgSize(BitmapFactory.Options op,int targetWidth,int targetHeight){
		int inSampleSize;
		int oH = op.outHeight;
		int oW = op.outWidth;
		float radioSour = (float)oW/oH;
		float radioTar = (float)targetWidth/targetHeight;
		if(radioSour<=radioTar){
			inSampleSize = oW/targetWidth;
		}else{
			inSampleSize = oH/targetHeight;
		}
		if(inSampleSize<1){
			inSampleSize = 1;
		}
		return inSampleSize;
	}
}
