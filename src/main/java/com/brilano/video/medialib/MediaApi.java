/*
 * Java front end to a native media library covering probing, thumbnails, frame extraction,
 * merging, splitting, transcoding, speed change and MP4 conversion. Many private native methods
 * receive this instance along with their paths. The public handler methods such as
 * saveFrameToPath, onMergeProgress, splitProgressCallback, mergeSuccess and transcodeSucess
 * forward to whichever callback field is set, and do nothing when it is null. Callbacks must be in
 * place before the operation starts: getVideoThumb stores mThumbName and extractVideoStep stores
 * extractFrameCallback before calling native code, while progress reporting needs setMergeCallback
 * or setSplitProgressCallback first.
 */
package com.brilano.video.medialib;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;

public class MediaApi
{

	static
	{
		System.loadLibrary("zenffmpeg");
		System.loadLibrary("mediaapi");
	}

	/**
	 * Closes c, ignoring null and printing rather than propagating any Throwable, so it can run in
	 * a finally block without masking the original outcome.
	 */
	public static void closeSilently(Closeable c)
	{
		if (c == null)
		{
			return;
		}
		try
		{
			c.close();
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}

	/**
	 * These are strategy codes for mergeVideoEx; the three-argument mergeVideo always passes
	 * MERGE_STRATEGY_AUDIO_CIRCULATION.
	 */
	public static final int MERGE_STRATEGY_ADJUST = 0;

	public static final int MERGE_STRATEGY_AUDIO_CIRCULATION = 1;
	/**
	 * 打印日志标签
	 */
	private static final String TAG = "MediaApi";
	private String destDir;
	/**
	 * 处理文件回调
	 */
	MediaOperationCallback mCallback;
	/**
	 * 图片索引
	 */
	private int imageIndex = 0;
	private ExtractFrameCallback extractFrameCallback;
	private OnFrameSavedListener onFrameSavedListener;
	/**
	 * This is the output path for saveFrameToPath. Once set non-empty it stays set, so every later
	 * single-frame save writes to this same file.
	 */
	private String mThumbName;
	private MergeCallback mergeCallback;
	private SplitProgressCallback splitProgressCallback;

	public MediaApi()
	{
	}

	public MediaApi(final MediaOperationCallback callback)
	{
		this.mCallback = callback;
	}

	private native int extractVideoFrame(MediaApi mediaApi, final String filePath, double time);

	private native int getAudioInfo(MediaInfo info, final String filePath);

	private native int getMediaInfo(MediaInfo mediaInfo, final String filePath);

	private native int getVideoThumb(MediaApi api, final String filePath);

	private native int mergeVideo(MediaApi api, final String leftVideoPath,
								  final String rightVideoPath, final String outputVideoPath);

	private native int processVideo(MediaApi api, final String inputFilePath,
									final String outputElementFilePath, final String waterMarkFilePath);

	private native int splitMedia(MediaApi api, final String sourceVideoPath,
								  final String outputVideoPath, final double startSec, final double endSec);

	private native void terminationTranscode(MediaApi mediaApi);

	private native int transcode(MediaApi mediaApi, final String inputFilePath,
								 final String outputElementPath);

	/**
	 * 截取视频中的帧
	 */
	public native int fullFrameExtractor(String inputPath, String outputPath);

	public native double getMediaDuration(String path);

	public void getVideoThumb(final String videoPath, final String thumbName)
	{
		this.mThumbName = thumbName;
		// Only a negative native result is reported here, through getVideoThumbError;
		// getVideoThumbSuccess is sent only from saveFrameToPath.
		if (getVideoThumb(this, videoPath) < 0)
		{
			if (mCallback != null)
			{
				mCallback.getVideoThumbError();
			}
		}
	}

	public native int gifReEncode(String inputPath, String outputPath);

	public void merge(final String leftVideo, final String rightVideo,
					  final String outputFilePath)
	{
		// The early mergeError return happens only when neither input exists. If one of them
		// exists, the native merge is attempted and only a negative code reports mergeError.
		if (new File(leftVideo).exists() == false && new File(rightVideo).exists() == false)
		{
			if (mCallback != null)
			{
				mCallback.mergeError();
			}
			return;
		}

		// This resolves to the private four-argument native mergeVideo, not the public
		// three-argument overload that goes through mergeVideoEx.
		int code = mergeVideo(this, leftVideo, rightVideo, outputFilePath);
		if (code < 0)
		{
			if (mCallback != null)
			{
				mCallback.mergeError();
			}
		}
	}

	public void onMergeProgress(double currentSec, double totalSec)
	{
		if (mergeCallback != null)
		{
			mergeCallback.onMergeProgress(currentSec, totalSec);
		}
	}

	public native int openOutputVideo(final String path);

	public native void releaseRecorder();

	/**
	 * 保存帧到文件
	 */
	public void saveFrameToPath(Bitmap bitmap, int rotation)
	{
		Log.d(TAG, "thumb rotate angle:" + rotation);
		BufferedOutputStream outputStream = null;
		String outPutName = null;

		// With no thumb name, the file is named from imageIndex, which increments on each save,
		// giving 0.jpg, then 1.jpg.
		if (TextUtils.isEmpty(mThumbName))
		{
			outPutName = this.destDir + "/" + imageIndex++ + ".jpg";
		}
		else
		{
			outPutName = mThumbName;
		}
		// Multiples of 360, including 0, skip the rotated copy. Negative angles such as -90 leave
		// a non-zero remainder and are rotated.
		if (rotation % 360 != 0)
		{
			bitmap = createRotatedBitmap(bitmap, rotation);
		}
		if (onFrameSavedListener != null)
		{
			// The listener may replace the bitmap; whatever it returns is what gets compressed as
			// JPEG at quality 80.
			bitmap = onFrameSavedListener.onFrameSaved(outPutName, bitmap);
		}
		try
		{
			File outputFile = new File(outPutName);
			outputFile.createNewFile();
			outputStream = new BufferedOutputStream(new FileOutputStream(outputFile), 8192);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
			outputStream.flush();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (mCallback != null)
			{
				mCallback.crash(e);
			}
			// Returning here skips getVideoThumbSuccess, so a failed save produces only crash; the
			// finally block still closes the stream.
			return;
		}
		finally
		{
			closeSilently(outputStream);
		}

		if (mCallback != null)
		{
			mCallback.getVideoThumbSuccess(outPutName);
		}
	}

	/**
	 * 将抽取的帧交给回调
	 */
	public void saveFrameToPath(Bitmap bitmap, int width, int height, int frameIndex)
	{
		// Unlike the two-argument overload, this writes no file and only hands the frame to the
		// callback stored by extractVideoStep.
		if (extractFrameCallback != null)
		{
			extractFrameCallback.onExtractedFrame(bitmap, width, height, frameIndex);
		}
	}

	public void setMergeCallback(MergeCallback mergeCallback)
	{
		this.mergeCallback = mergeCallback;
	}

	public void setOnFrameSavedListener(OnFrameSavedListener onFrameSavedListener)
	{
		this.onFrameSavedListener = onFrameSavedListener;
	}

	public void setSplitProgressCallback(SplitProgressCallback splitProgressCallback) {
		this.splitProgressCallback = splitProgressCallback;
	}

	public void splitProgressCallback(double progress) {
		if (splitProgressCallback != null){
			splitProgressCallback.onSplit(progress);
		}
	}

	public int splitVideo(String source, String dest, double startSec, double endSec)
	{
		return splitMedia(this, source, dest, startSec, endSec);
	}

	public void terminationTranscode()
	{
		terminationTranscode(this);
	}

	/**
	 * 转化为MP4格式
	 */
	public int toMP4(String inputVideoPath, String outVideoFileName)
	{
		// Passes -1 as the duration to the native overload.
		return toMP4(inputVideoPath, outVideoFileName, -1);
	}

	/**
	 * 用ffmpeg转成mp4格式
	 */
	public native int toMP4(String inputVideoPath, String outVideoFileName, double duration);


	public int transCodeFile(final String inputFilePath, final String outputElementPath)
	{
		return transcode(this, inputFilePath, outputElementPath);
	}

	public boolean transCodeWatermarkSync(final String inputFilePath, final String outputElementFilePath,
										  final String waterMarkFilePath)
	{
		// Only a result of exactly 0 counts as success here, whereas transcodeWatermark treats any
		// non-negative result as success.
		int code = processVideo(this, inputFilePath, outputElementFilePath, waterMarkFilePath);
		return code == 0;
	}


	public void transcodeSucess()
	{
		Log.d(TAG, "transcode video file success");
		if (mCallback != null)
		{
			mCallback.transcodeSuccess();
		}
	}


	public void transcodeWatermark(final String inputFilePath, final String outputElementFilePath,
								   final String waterMarkFilePath)
	{
		int code = processVideo(this, inputFilePath, outputElementFilePath, waterMarkFilePath);
		if (code < 0)
		{
			Log.d(TAG, "transcode for wartermark error");
			if (mCallback != null)
			{
				mCallback.transcodeError();
			}
		}
		else
		{
			if (mCallback != null)
			{
				mCallback.transcodeSuccess();
			}
		}
	}

	/**
	 * Rotates around the origin, and createBitmap sizes the output to the rotated bounds, so 90 or
	 * 270 degrees swap width and height. The true flag enables filtering.
	 */
	protected Bitmap createRotatedBitmap(Bitmap src, int degrees)
	{
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(
				src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
	}

	public void extractVideoStep(final String videoPath, double startTime,
								 ExtractFrameCallback extractFrameCallback)
	{
		this.extractFrameCallback = extractFrameCallback;
		// The native return value is discarded, so this method reports no failure itself.
		extractVideoFrame(this, videoPath, startTime);
	}

	public MediaInfo getAudioInfo(String audioPath)
	{
		MediaInfo mediaInfo = new MediaInfo();
		// A negative native code yields null instead of a partly filled object.
		int code = getAudioInfo(mediaInfo, audioPath);
		if (code < 0)
		{
			return null;
		}
		return mediaInfo;
	}

	public MediaInfo getMediaInfo(String filePath)
	{
		MediaInfo mediaInfo = new MediaInfo();
		// The format is picked from the path suffix, with no dot and case-sensitively, before the
		// object goes to the native probe. For example, clip.mp4 gives MP4 while clip.MP4 gives
		// NONE.
		if (filePath.endsWith("mp4"))
		{
			mediaInfo
					.setVideoFormat(MediaInfo.VideoFormat.MP4);
		}
		else if (filePath.endsWith("avi"))
		{
			mediaInfo
					.setVideoFormat(MediaInfo.VideoFormat.AVI);
		}
		else if (filePath.endsWith("mkv"))
		{
			mediaInfo.setVideoFormat(MediaInfo.VideoFormat.MKV);
		}
		else if (filePath.endsWith("flv"))
		{
			mediaInfo.setVideoFormat(MediaInfo.VideoFormat.FLV);
		}
		else if (filePath.endsWith("3gp"))
		{
			mediaInfo.setVideoFormat(MediaInfo.VideoFormat.THREEGP);
		}
		else
		{
			mediaInfo.setVideoFormat(MediaInfo.VideoFormat.NONE);
		}

		int code = getMediaInfo(mediaInfo, filePath);
		if (code < 0)
		{
			return null;
		}
		return mediaInfo;
	}

	public int mergeVideo(final String leftVideo, final String rightVideo, final String outputVideoPath)
	{
		return mergeVideoEx(leftVideo, rightVideo, outputVideoPath, MERGE_STRATEGY_AUDIO_CIRCULATION);
	}

	public native int mergeVideoEx(final String leftVideo, final String rightVideo,
								   final String outputVideoPath, final int strategy);

	/**
	 * 拼接回调
	 */
	public void mergeSuccess()
	{
		if (mCallback != null)
		{
			mCallback.mergeSuccess();
		}
	}

	/**
	 * 视频调整
	 */
	public native int videoAdjusting(String path, String outputPath, int time, int factor);

	/**
	 * 视频变速
	 */
	public native int videoSpeedy(String path, String outputPath, double speedTimes);

	public native int videoSpliteEx(String sourceVideoPath, String outputVideoPath,
	                                double startSec, double endSec, int outPutCount);

	public native void writeFrame(byte[] data, int frameIndex);

	public interface ExtractFrameCallback
	{
		public void onExtractedFrame(Bitmap bitmap, int width, int height, int frameIndex);
	}


	/**
	 * 操作回调
	 */
	public interface MediaOperationCallback
	{
		public void crash(Exception e);


		public void getVideoThumbError();

		public void getVideoThumbSuccess(String outPutName);


		public void mergeError();


		public void mergeSuccess();


		public void transcodeError();

		public void transcodeSuccess();
	}

	public interface OnFrameSavedListener
	{
		/**
		 * 单帧保存前回调，返回要保存的帧
		 */
		public Bitmap onFrameSaved(String frameName, Bitmap bitmap);
	}

	public interface MergeCallback
	{

		public void onMergeProgress(double currentSec, double totalSec);
	}

	public interface SplitProgressCallback{
		public void onSplit(double progress);
	}
}
