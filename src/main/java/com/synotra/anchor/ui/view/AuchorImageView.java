package com.synotra.anchor.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.synotra.anchor.R;
import com.synotra.anchor.config.CommonConfig;
import com.synotra.anchor.uitils.DebugLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class AuchorImageView extends ImageView {

	private String TAG = AuchorImageView.class.getSimpleName();

	/**
	 * Gate for recycle; nothing in this class sets it, so callers opt in with setLoad.
	 */
	private boolean isLoad = false;
	
	private DisplayImageOptions options;
	private DisplayImageOptions roundOptions;
	private DisplayImageOptions roundOptions2;
	private DisplayImageOptions circleOptions;
	/**
	 * Stored and returned for callers; the load methods here do not read it.
	 */
	private int loadType = LOAD_TYPE_DEFAULT;// 默认加载原始图片

	public static final int LOAD_TYPE_DEFAULT = 1;// 直接显示图片
	public static final int LOAD_TYPE_USERDEFINED_WIDTH = 2;// 加载图片自定逼
	public ImageLoader imageLoader = ImageLoader.getInstance();
	
	
	public AuchorImageView(Context context) {
		super(context);
		init();
	}

	public AuchorImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		// All four option sets cache in memory and on disk, show the same fallback image on
		// failure, decode as RGB_565 (2 bytes per pixel instead of 4) and decode to the view's
		// exact size; they differ only in the displayer's corner radius.
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.image_default_480).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
		roundOptions= new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.image_default_480).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(10))
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
		roundOptions2 = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.image_default_480).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(15))
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
		// Corner radius 360 px, rounding a small view fully.
		circleOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.image_default_480).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(360))
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
	}

	public void LoadImage(ImageLoadingListener lsnr) {
		// Square load, so the pressed overlay gets sharp corners.
		imagePressedCornerRadius = 0;
		// Skips a null tag, an empty string and the literal text "null". The tag must be a String,
		// because the cast that follows sits outside the try.
		if (getTag() != null && !"".equals(getTag())  && !"null".equals(getTag())) {
			String imgUrl = (String) getTag() ;
			try {
				imageLoader.displayImage(imgUrl.startsWith("file:///")?imgUrl:(CommonConfig.URL_7NIU+imgUrl), this, options, lsnr == null?this.lsnr:lsnr);
			} catch (Exception e) {
				DebugLog.e(TAG, e.getMessage());
			}
		}
	}

	public void LoadRoundImage(ImageLoadingListener lsnr) {
		// Matches the radius of roundOptions so the overlay lines up with the rounded image.
		imagePressedCornerRadius = 10;
		if (getTag() != null && !"".equals(getTag())  && !"null".equals(getTag())) {
			String imgUrl = (String) getTag() ;
			try {
				imageLoader.displayImage(imgUrl.startsWith("file:///")?imgUrl:(CommonConfig.URL_7NIU+imgUrl), this, roundOptions, lsnr == null?this.lsnr:lsnr);
			} catch (Exception e) {
				DebugLog.e(TAG, e.getMessage());
			}
		}
	}
	public void LoadRoundImage2(ImageLoadingListener lsnr) {
		imagePressedCornerRadius = 15;
		if (getTag() != null && !"".equals(getTag())  && !"null".equals(getTag())) {
			String imgUrl = (String) getTag() ;
			try {
				imageLoader.displayImage(imgUrl.startsWith("file:///")?imgUrl:(CommonConfig.URL_7NIU+imgUrl), this, roundOptions2, lsnr == null?this.lsnr:lsnr);
			} catch (Exception e) {
				DebugLog.e(TAG, e.getMessage());
			}
		}
	}
	

	public void LoadCircleImage(ImageLoadingListener lsnr) {
		imagePressedCornerRadius = 360;
		if (getTag() != null && !"".equals(getTag())  && !"null".equals(getTag())) {
			String imgUrl = (String) getTag() ;
			// Unlike the other loaders, this call is not wrapped in a try, so a loader exception
			// reaches the caller.
			imageLoader.displayImage(imgUrl.startsWith("file:///")?imgUrl:(CommonConfig.URL_7NIU+imgUrl), this, circleOptions, lsnr == null?this.lsnr:lsnr);
		}
	}
	
	/**
	 * Uses the tag as a full URI with no prefix. It leaves imagePressedCornerRadius at whatever
	 * the previous load set.
	 */
	public void LoadImageHtml(ImageLoadingListener lsnr) {
		if (getTag() != null && !"".equals(getTag())
				&& !"null".equals(getTag())) {
			String imgUrl = (String) getTag();
			try {
				imageLoader.displayImage(imgUrl, this, options, lsnr == null?this.lsnr:lsnr);
			} catch (Exception e) {
				DebugLog.e(TAG, e.getMessage());
			}
		}
	}
	


	/**
	 * Default listener used when a caller passes null; it only writes log lines.
	 */
	private ImageLoadingListener lsnr = new ImageLoadingListener() {

		public void onLoadingCancelled(String imageUri, View view) {
		}

		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			DebugLog.d(TAG, "onLoadingComplete <图片加载成功...>" + imageUri);
		}

		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			DebugLog.e(TAG, "onLoadingFailed <图片加载失败...>" + imageUri);
		}

		public void onLoadingStarted(String imageUri, View view) {
			DebugLog.d(TAG, "onLoadingStarted <图片加载开始...>" + imageUri);
		}

	};

	private Paint paint;
	private Rect outRect;
	private RectF outRectF;
	private boolean isPressedEnable = false;// 是否显示阴影效果
	private int imagePressedCornerRadius;

	/**
	 * Must be called before the overlay can draw, because it creates paint and the rectangles that
	 * onDraw uses. It builds new objects on every call, even when disabling.
	 */
	public void setImagePressedEnable(boolean isPressedEnable) {
		this.isPressedEnable = isPressedEnable;
		initDrawParams();
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		// Redraws on each press change so onDraw can add or remove the overlay.
		if(isPressedEnable){
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isPressed() && isPressedEnable) {
			getDrawingRect(outRect);
			outRectF.set(outRect);
			// Draws over the image after super.onDraw, covering the whole drawing rect with the
			// current load's corner radius.
			canvas.drawRoundRect(outRectF, imagePressedCornerRadius,
					imagePressedCornerRadius, paint);
		}
	}

	private void initDrawParams() {
		paint = new Paint();
		// Black with alpha 70 of 255, about 27% opacity.
		paint.setColor(Color.argb(70, 0, 0, 0));
		paint.setStyle(Paint.Style.FILL);
		outRect = new Rect();
		outRectF = new RectF();
	}

	/**
	 * 释放内存
	 */
	public void recycle() {
		// Recycles only when a caller has set isLoad through setLoad. The bitmap is detached from
		// the view before it is recycled, so the view never draws a recycled bitmap. Only a
		// BitmapDrawable's bitmap is recycled (rounded and circle loads set another drawable), and
		// not one the loader keeps in its memory cache, which other views may draw.
		if (isLoad) {
			BitmapDrawable draw = this.getDrawable() instanceof BitmapDrawable ? (BitmapDrawable) this.getDrawable() : null;
			this.setImageBitmap(null);
			if (draw != null && draw.getBitmap() != null
					&& !draw.getBitmap().isRecycled()) {
				Bitmap bitmap = draw.getBitmap();
				for (String key : imageLoader.getMemoryCache().keys()) {
					// Compares by reference, so only the exact bitmap object held by the cache
					// blocks recycling.
					if (imageLoader.getMemoryCache().get(key) == bitmap) {
						return;
					}
				}
				bitmap.recycle();
			}
		}
	}

	public boolean isLoad() {
		return isLoad;
	}

	public void setLoad(boolean isLoad) {
		this.isLoad = isLoad;
	}

	public int getLoadType() {
		return loadType;
	}

	public void setLoadType(int loadType) {
		this.loadType = loadType;
	}

}
