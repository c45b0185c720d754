/*
 * Loads local image files into ImageViews off the main thread. loadImage checks an LRU memory
 * cache first. On a miss it queues a decode task, which a fixed thread pool runs to decode the
 * file scaled to the view, cache it and post it back to the main thread. The queue mode sets the
 * order: LIFO serves the newest request first, FIFO the oldest.
 */
package com.ixsario.daieducation.util;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * 本地图片加载：后台线程按队列顺序（FIFO/LIFO）解码本地文件，缩放到控件大小，内存缓存后显示
 */
public class ImageLoader {

	public enum Type {
		FIFO, LIFO
	}

	private static ImageLoader mInstance;

	private final LruCache<String, Bitmap> mLruCache;
	private final ExecutorService mThreadPool;
	/** 等待解码的任务，线程空出时按 mType 取出 */
	private final LinkedList<Runnable> mTasks = new LinkedList<Runnable>();
	private final Type mType;
	private final Handler mUIHandler = new Handler(Looper.getMainLooper());

	private ImageLoader(int threadCount, Type type) {
		mType = type;
		mThreadPool = Executors.newFixedThreadPool(threadCount);
		// 最多用可用内存的1/8做缓存
		mLruCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Counts bytes so the size matches the byte limit given to the cache.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	/**
	 * Only the first call's arguments matter. Later calls get the same instance whatever thread
	 * count or type they pass.
	 */
	public static synchronized ImageLoader getInstance(int threadCount, Type type) {
		if (mInstance == null) {
			mInstance = new ImageLoader(threadCount, type);
		}
		return mInstance;
	}

	/**
	 * 显示本地图片；控件被复用时只显示最后一次请求的路径
	 */
	public void loadImage(final String path, final ImageView imageView) {
		// The tag marks the latest path wanted by this view. When a recycled view gets a new path,
		// an older decode still finishes and is cached but is not shown.
		imageView.setTag(path);
		Bitmap bm = mLruCache.get(path);
		if (bm != null) {
			imageView.setImageBitmap(bm);
			return;
		}
		// Before layout the view reports 0, so the screen size becomes the target.
		final int width = imageView.getWidth() > 0 ? imageView.getWidth()
				: imageView.getResources().getDisplayMetrics().widthPixels;
		final int height = imageView.getHeight() > 0 ? imageView.getHeight()
				: imageView.getResources().getDisplayMetrics().heightPixels;
		addTask(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(path, width, height);
				if (bitmap == null) {
					return;
				}
				mLruCache.put(path, bitmap);
				mUIHandler.post(new Runnable() {
					@Override
					public void run() {
						if (path.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/**
	 * Each call queues one task and submits one worker, so workers and tasks stay equal in number.
	 * A worker picks its task only when it starts running, which is what lets LIFO reach the
	 * newest request first.
	 */
	private synchronized void addTask(Runnable task) {
		mTasks.add(task);
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				takeTask().run();
			}
		});
	}

	private synchronized Runnable takeTask() {
		return mType == Type.LIFO ? mTasks.removeLast() : mTasks.removeFirst();
	}

	/** 按控件大小取样解码，文件不存在或不是图片时为null */
	private static Bitmap decode(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// Doubles the sample size while half the current result still covers the target in both
		// dimensions. A 4000x3000 file for a 1000x750 view goes 1, 2, 4 and stops because 4000/8
		// is below 1000, giving a 1000x750 bitmap.
		while (options.outWidth / (options.inSampleSize * 2) >= width
				&& options.outHeight / (options.inSampleSize * 2) >= height) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
