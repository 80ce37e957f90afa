/*
 * Records frames drawn on a Canvas into an MP4 through VideoEncoder using two handlers. handler
 * runs on the constructing thread's looper, so that thread needs a Looper, and workHandler runs on
 * a private encoder thread. start sends 0 to the worker, which builds the encoder and posts 4; 4
 * calls onRecordStart and begins the self-rescheduling 3 loop, in which each drawn frame posts 1
 * so the worker drains output. stop removes pending 3 and 4 and sends 2, which finishes the
 * encoder, produces outputPath and posts 5 with the saved flag.
 */
package com.prirovik.videorecorder.surface;

import android.graphics.Canvas;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.prirovik.videorecorder.gl.FrameSource;
import com.prirovik.videorecorder.gl.encoder.VideoEncoder;
import com.prirovik.zenutilis.log.ExceptionLogger;
import com.brilano.video.medialib.MediaApi;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class SurfaceRecorder
{
	VideoEncoder encoder;
	private final String outputPath;
	private final String tempPath;
	private final int width;
	private final int height;
	private final int bitrate;
	private Surface surface;
	private float speed;
	private boolean recording;
	private boolean finishing;
	private Drawer drawer;
	private FrameSource callback;
	private int frameDelay;
	private Handler handler;
	private Handler workHandler;
	private HandlerThread handlerThread;

	public SurfaceRecorder(int width, int height, int bitrate, String outputPath, float speed)
	{
		this.width = width;
		this.height = height;
		this.bitrate = bitrate;
		this.outputPath = outputPath;
		this.speed = speed;
		// The encoder writes here first; outputPath appears only after a successful rename or
		// speed pass.
		this.tempPath = outputPath + ".tmp.mp4";
		if (speed < 1.0f || speed > 2.0f)
		{
			throw new RuntimeException("SurfaceRecorder speed should be between 1.0 to 2.0, but is " + speed);
		}
		// Faster speeds shorten the draw interval: 16 ms at 1.0, 10 ms at 1.5 and 8 ms at 2.0. The
		// encoder is told speed*30 fps, for example 45 at 1.5.
		frameDelay = (int) (16.0f / speed);
		handler = new WeakHandler(this);
		handlerThread = new HandlerThread("encoder");
		handlerThread.start();
		workHandler = new WeakHandler(this, handlerThread.getLooper());
	}

	private void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			// create the encoder and its input surface
			case 0:
				try
				{
					encoder = new VideoEncoder(width, height, bitrate, new File(tempPath), (int)(speed * 30), 0);
				}
				catch (IOException e)
				{
					throw new RuntimeException(e);
				}
				surface = encoder.getInputSurface();
				sendTick();
				break;

			// pull encoded output after a frame was drawn
			case 1:
				encoder.drainEncoder(false);
				break;

			// finish encoding and move the result to the output path
			case 2:
				encoder.drainEncoder(true);
				encoder.release();
				boolean saved;
				// Above 1.0 the file goes through videoSpeedy; at exactly 1.0 it is only renamed.
				if (speed > 1)
				{
					saved = applySpeed();

				}
				else
				{
					saved = new File(tempPath).renameTo(new File(outputPath));
				}
				sendFinish(saved);
				handlerThread.quit();
				break;

			// draw the next frame and schedule the following one
			case 3:
				// The next tick is queued before drawing so drawing time does not lengthen the
				// interval. It is queued even if drawFrame throws.
				handler.sendEmptyMessageDelayed(3, frameDelay);
				drawFrame();
				break;

			// recording started
			case 4:
				// If stop ran first, recording is false and the draw loop never starts.
				if (recording)
				{
					callback.onRecordStart();
					handler.sendEmptyMessageDelayed(3, frameDelay);
				}
				break;

			// recording finished
			case 5:
				if (finishing)
				{
					callback.onRecordFinish(msg.arg1 == 1);
				}
				break;
		}
	}

	private void drawFrame()
	{
		Canvas canvas = surface.lockCanvas(null);
		if (canvas != null)
		{
			try
			{
				drawer.draw(canvas);
			}
			catch (Throwable t)
			{
				// The canvas is posted before rethrowing so the surface is not left locked.
				if (canvas != null)
				{
					try
					{
						surface.unlockCanvasAndPost(canvas);
					}
					catch (Exception e)
					{
						ExceptionLogger.log(e);
					}
				}
				throw t;
			}
		}

		if (canvas != null)
		{
			try
			{
				surface.unlockCanvasAndPost(canvas);
			}
			catch (Exception e)
			{
				ExceptionLogger.log(e);
			}
		}
		workHandler.sendEmptyMessage(1);
	}

	private void sendTick()
	{
		handler.sendEmptyMessage(4);
	}

	private void sendFinish(boolean saved)
	{
		handler.obtainMessage(5, saved ? 1 : 0, 0).sendToTarget();
	}

	private boolean applySpeed()
	{
		MediaApi mediaApi = new MediaApi();
		String tmp = tempPath + ".speedy.mp4";
		// On success the temporary file is deleted and the sped-up file is renamed into place. On
		// a non-zero result false is returned and both files stay where they are.
		int result = mediaApi.videoSpeedy(tempPath, tmp, speed);
		if (result == 0)
		{
			new File(tempPath).delete();
			return new File(tmp).renameTo(new File(outputPath));
		}
		return false;
	}

	public void start()
	{
		recording = true;
		workHandler.sendEmptyMessage(0);
	}

	public void setCallback(FrameSource callback)
	{
		this.callback = callback;
	}

	public void setDrawer(Drawer drawer)
	{
		this.drawer = drawer;
	}

	public void stop(boolean notifyFinish)
	{
		recording = false;
		finishing = notifyFinish;
		handler.removeMessages(4);
		handler.removeMessages(3);
		workHandler.sendEmptyMessage(2);
	}


	public static class WeakHandler
		extends Handler
	{
		/**
		 * The reference is weak so queued messages do not keep the recorder reachable; messages
		 * for a collected recorder are dropped.
		 */
		private WeakReference<SurfaceRecorder> recorderRef;

		public WeakHandler(SurfaceRecorder recorder)
		{
			recorderRef = new WeakReference<SurfaceRecorder>(recorder);
		}

		public WeakHandler(SurfaceRecorder recorder, Looper looper)
		{
			super(looper);
			recorderRef = new WeakReference<SurfaceRecorder>(recorder);
		}

		@Override
		public void handleMessage(Message msg)
		{
			SurfaceRecorder recorder = recorderRef.get();
			if (recorder != null)
			{
				recorder.handleMessage(msg);
			}
		}
	}

}
