/*
 * Plain holder for media stream properties with getters and setters, plus enums that pair each
 * constant with an int code read through getCode. MediaApi.getMediaInfo sets videoFormat from the
 * path suffix and then passes the object to its native probe, while getAudioInfo passes a fresh
 * one. No shown Java code writes the remaining fields, so they stay 0 or null until set.
 */
package com.brilano.video.medialib;

public class MediaInfo
{

	public enum AudioFormat
	{
		/**
		 * All three constants carry code 99, so getCode cannot tell them apart; compare the
		 * constants themselves.
		 */
		IPOD(99), IPHONE(99), NONE(99);

		private int code;

		private AudioFormat(int code)
		{
			this.code = code;
		}

		public int getCode()
		{
			return code;
		}
	}

	public enum PixelFormat
	{
		NONE(99);

		private int code;

		private PixelFormat(int code)
		{
			this.code = code;
		}

		public int getCode()
		{
			return code;
		}
	}


	public enum SampleFormat
	{
		/**
		 * S16 and PLANAR have the distinct codes 1 and 2, while NONE shares 99 with the
		 * single-value enums.
		 */
		S16(1), PLANAR(2), NONE(99);
		private int code;

		private SampleFormat(int code)
		{
			this.code = code;
		}

		public int getCode()
		{
			return code;
		}

	}

	public enum VideoCodec
	{
		/**
		 * There is a single constant, so getVideoCodec returns it or null when it was never set.
		 */
		PRODRES(99);

		private int code;

		private VideoCodec(int code)
		{
			this.code = code;
		}

		public int getCode()
		{
			return code;
		}
	}


	public enum VideoFormat
	{
		/**
		 * Codes 1 to 5 are distinct, so getCode identifies each container; MediaApi assigns NONE
		 * for any suffix it does not recognise.
		 */
		MP4(1), AVI(2), MKV(3), FLV(4), THREEGP(5), NONE(99);

		private int code;

		private VideoFormat(int code)
		{
			this.code = code;
		}

		public int getCode()
		{
			return code;
		}
	}

	/**
	 * 音频声道格式
	 */
	private int channelLayout;
	private int width;
	private int height;
	/**
	 * 帧率
	 */
	private int fps;
	/**
	 * 像素格式
	 */
	private PixelFormat pixelFormat;
	/**
	 * 采样率
	 */
	private int sampleRate;

	/**
	 * 视频播放时长
	 */
	private double duration;
	/**
	 * 视频旋转度
	 */
	private int rotate;
	/**
	 * 视频格式
	 */
	private VideoFormat videoFormat;
	/**
	 * 视频解码格式
	 */
	private VideoCodec videoCodec;
	/**
	 * 音频文件格式
	 */
	private AudioFormat audioFormat;
	/**
	 * 音频采样格式
	 */
	private SampleFormat sampleFormat;

	public AudioFormat getAudioFormat()
	{
		return audioFormat;
	}

	public int getChannelLayout()
	{
		return channelLayout;
	}

	public double getDuration()
	{
		return duration;
	}

	public int getFps()
	{
		return fps;
	}

	public int getHeight()
	{
		return height;
	}

	public PixelFormat getPixelFormat()
	{
		return pixelFormat;
	}

	public int getRotate()
	{
		return rotate;
	}

	public SampleFormat getSampleFormat()
	{
		return sampleFormat;
	}

	public int getSampleRate()
	{
		return sampleRate;
	}

	public VideoCodec getVideoCodec()
	{
		return videoCodec;
	}

	public VideoFormat getVideoFormat()
	{
		return videoFormat;
	}

	public int getWidth()
	{
		return width;
	}

	public void setAudioFormat(AudioFormat audioFormat)
	{
		this.audioFormat = audioFormat;
	}

	public void setChannelLayout(int channelLayout)
	{
		this.channelLayout = channelLayout;
	}

	public void setDuration(double duration)
	{
		this.duration = duration;
	}

	public void setFps(int fps)
	{
		this.fps = fps;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}

	public void setPixelFormat(PixelFormat pixelFormat)
	{
		this.pixelFormat = pixelFormat;
	}

	public void setRotate(int rotate)
	{
		this.rotate = rotate;
	}

	public void setSampleFormat(SampleFormat sampleFormat)
	{
		this.sampleFormat = sampleFormat;
	}

	public void setSampleRate(int sampleRate)
	{
		this.sampleRate = sampleRate;
	}

	public void setVideoCodec(VideoCodec videoCodec)
	{
		this.videoCodec = videoCodec;
	}

	public void setVideoFormat(VideoFormat videoFormat)
	{
		this.videoFormat = videoFormat;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}
}
