/*
 * Holds process-wide state: onCreate stores the instance for static access and initialises the
 * image loader with its defaults, and the screen size fields are filled by whoever measures them.
 */
package com.synotra.anchor.app;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: keeps the one instance for code without a context (VolleyUtil, BaseGetRequest),
 * the screen size MainActivity measures, and sets up the image loader every screen uses.
 */
public class AnchorApplication extends Application {

	private static AnchorApplication instance;

	/**
	 * Both stay 0 until a setter is called.
	 */
	private int screenWidth;
	private int screenHeight;

	public static AnchorApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set only here, so getInstance returns null before the application's onCreate has run.
		instance = this;
		// 初始化图片加载器，缓存在应用的缓存目录
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

}
