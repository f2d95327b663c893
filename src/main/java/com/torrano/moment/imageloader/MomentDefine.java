/*
 * Holds mutable static settings shared by the image code: output folder and prefix, size limits,
 * square side and quality, extension with matching encoder, and photo and head icon names.
 * BitmapUtil.InitPhoto overwrites several of them. The getters append imageType at call time, so
 * changing the extension changes the names they return.
 */
package com.torrano.moment.imageloader;

import android.graphics.Bitmap;
import android.os.Environment;

public class MomentDefine {
	
	public static String outputFileName = "compressImg";						//压缩后文件前缀
	/**
	 * Built once at class load from the external storage root; the trailing slash lets names be
	 * appended directly.
	 */
	public static String outputFilePath = Environment.getExternalStorageDirectory()
			.toString() + "/1/";								//目标文件夹
	public static int minSideLength = 500;									//短边压缩长度
	public static int rectSideLength = 128;									//压缩为正方形后的边长
	public static String rectExName = "_rect";								//正方形后续文件名
	public static String imageType = ".jpg";								//后缀文件名
	public static int rectQuality = 80;										//正方形图片的保存质量
	public static int SelectImageType;										//选择类型
	public static Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;//图片保存格式		
	public static String DEFAULT_IMG_TYPE = ".jpg";							//默认后缀
	public static int SelectMaxCount = 3;									//可选择图片最大数目
	public static int CropSizeWidth = 300;									//裁剪图片宽
	public static int CropSizeHeight = 300;									//裁剪图片高
	public static String PhotoSavePath = Environment.getExternalStorageDirectory()
			.toString() + "/1/";								//拍照文件保存地址
	
	public static String PhotoName = "temp";			
	/**
	 * With defaults gives the storage root followed by /1/temp.jpg.
	 */
	public static String GetPhotoName(){			
		return PhotoSavePath+PhotoName+imageType;			
	}
	
	public static String BigHeadIconName = "headIconBig";
	public static String GetBigHeadIconName(){
		return BigHeadIconName+imageType;
	}
	
	public static String SmallHeadIconName = "headIconSmall";
	public static String GetSmallHeadIconName(){
		return SmallHeadIconName+imageType;
	}
	
	/**
	 * Codes passed to MainActivity.MomentError; BitmapUtil.SaveFile sends
	 * MOMENT_ERROR_CODE_SAVEFILE.
	 */
	public static int MOMENT_ERROR_CODE_HEADICON = 1;
	public static int MOMENT_ERROR_CODE_SAVEFILE = 2;
	
	
	
}
