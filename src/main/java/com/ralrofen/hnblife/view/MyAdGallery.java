/*
 * Banner gallery that cycles ad images on a timer and marks the current one with dot indicators.
 * setup copies the ads, builds the image views, installs AdGalleryAdapter and this class as its
 * touch, click and selection listener, jumps to a middle position, draws the dots and starts a
 * Timer. Touching pauses the timer and lifting the finger restarts it. Each selection maps the
 * adapter position to an image index, which moves the highlighted dot and is what a click reports.
 */
package com.ralrofen.hnblife.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.entity.responseBean.AdBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class MyAdGallery extends Gallery implements View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener{
	
	private Context context;
	private com.androidquery.AQuery imageLoader;
	private int[] imageIds;
	List<ImageView> imageViews;
	private int interval;
	private Timer timer;
	private int currentIndex = 0;
	private int lastIndex = 0;
	private LinearLayout indicatorLayout;
	private int selectedIndicator;
	private int indicator;
	private List<AdBean> ads = new ArrayList<AdBean>();
	private OnAdItemClickListener clickListener;
	public static int[] defaultImages = {R.mipmap.default_img_102, R.mipmap.default_img_103,
		R.mipmap.default_img_104, R.mipmap.default_img_105};
	public static String[] defaultUrls={
		"",
		"https://m.nuomi.com/webapp/tuan/list?cid=PARTNER_CID&ordersource=TP_MALL_01004&kw=%E5%8E%9F%E5%91%B3%E4%B8%BB%E5%BC%A0%E6%A4%B0%E5%AD%90%E9%B8%A1",
		"http://haikou.nuomi.com/search?k=海口观澜湖温泉&cid=PARTNER_CID",
		"http://m.ly.com/guoneiyou/list/?src=%E4%B8%8A%E6%B5%B7&dest=%E5%91%80%E8%AF%BA%E8%BE%BE&action=button&refid=REF_ID"
		};
	
	public MyAdGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		imageLoader = new com.androidquery.AQuery(context);
	}

	public MyAdGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageLoader = new com.androidquery.AQuery(context);
	}
	
	public MyAdGallery(Context context) {
		super(context);
		imageLoader = new com.androidquery.AQuery(context);
	}
	
	/**
	 * True when the finger moved more than 50 pixels to the right. Example: e1.x 100 and e2.x 200
	 * give true, while e2.x 140 gives false.
	 */
	private boolean isSwipeLeft(MotionEvent e1, MotionEvent e2) {
		return (e2.getX() > e1.getX() + 50);
	}
	
	// 加载图片资源
	private void loadImages() {
		imageViews = new ArrayList<ImageView>();
		int length = 0;
		if(ads != null){
			length = ads.size();
		}else{
			length = imageIds.length;
		}
		
		// An empty ad list falls back to the four default images.
		if(length == 0){
			for (int i = 0; i < defaultImages.length; i++) {
					ImageView imageView = new ImageView(context);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					imageLoader.id(imageView).image(defaultImages[i]);
					imageViews.add(imageView);
				}
			}else{
				for (int i = 0; i < length; i++) {
					ImageView imageView = new ImageView(context);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					// Null ads get no view, so imageViews can be shorter than ads. An ad with an
					// empty picUrl still gets a view, just without an image. Loading uses AQuery's
					// memory and file caches, with bg_banner_home as the fallback.
					AdBean ad = ads.get(i);
					if(ad != null){
						String url = ad.getPicUrl();
						if(!TextUtils.isEmpty(url)){
							imageLoader.id(imageView).image(url, true, true, 0, R.mipmap.bg_banner_home);
						}
						imageViews.add(imageView);
					}
				}
			}
	}
	
	//更新指针
	private void updateIndicators() {
		if (indicatorLayout != null && imageViews.size() < 2) {
			indicatorLayout.removeAllViews();
		} else {
			if (indicatorLayout != null) {
				indicatorLayout.removeAllViews();
				// 动态计算指示器大小，根据 layout 的 height
				int indicatorSize = (int) (indicatorLayout.getLayoutParams().height * 0.7);
				int marginSize = (int) (indicatorLayout.getLayoutParams().height * 0.2);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
				layoutParams.setMargins(marginSize, 0, marginSize, 0);
				
				// Every dot starts unselected and the first one is then highlighted, which matches
				// the initial lastIndex of 0 that onItemSelected relies on.
				for (int i = 0; i < imageViews.size(); i++) {
					// 添加指示器
					View indicator = new View(context);
					indicator.setLayoutParams(layoutParams);
					indicator.setBackgroundResource(this.indicator);
					indicatorLayout.addView(indicator);
				}
				// 设置第一个指示器为选中状态
				indicatorLayout.getChildAt(0).setBackgroundResource(selectedIndicator);
			}
		}

	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new AdGalleryHandler(this);
	
	public void setup(Context context, List<AdBean> ads, int[] imageIds, int interval, LinearLayout indLayout, int selectedIndicator, int indicator) {
		this.context = context;
		this.ads.clear();
		this.ads.addAll(ads);
		this.imageIds = imageIds;
		this.interval = interval;
		this.indicatorLayout = indLayout;
		this.selectedIndicator = selectedIndicator;
		this.indicator = indicator;

		loadImages();// 加载图片
		setAdapter(new AdGalleryAdapter(this));// 设置适配器
		setOnItemClickListener(this);
		setOnTouchListener(this);
		setOnItemSelectedListener(this);
		setSoundEffectsEnabled(false);// 不使用默认声效
		setAnimationDuration(700);// 动画时长 700 毫秒
		this.setUnselectedAlpha(1.0f);// 图片的 alpha 值
		this.setSpacing(0);
		
		if (getCount() != 0) {
			// Picks a multiple of the image count near the middle, so the first image shows and
			// the user can swipe both ways. Example: a count of 1000 with 4 images gives (1000 / 2
			// / 4) * 4 = 500, and 500 % 4 = 0.
			setSelection((getCount() / 2 / imageViews.size()) * imageViews.size());
			setFocusableInTouchMode(true);
			updateIndicators();// 更新指针
			startAutoScroll();// 开始滚动
		}
	}
	
	/**
	 * A cancelled Timer cannot be rescheduled, so it is dropped and startAutoScroll can create a
	 * fresh one.
	 */
	public void stopAutoScroll() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	public void startAutoScroll() {
		// The null check keeps a single timer, and fewer than two images or a non-positive
		// interval means no scrolling. The task first runs after interval ms and then every
		// interval ms, on the Timer's own thread.
		if (timer == null && imageViews.size() > 1 && interval > 0) {
			timer = new Timer();
			timer.schedule(new AdAutoScrollTask(this), interval, interval);
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any touch other than up or cancel pauses scrolling. Returning false still lets Gallery
		// handle the event.
		if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
			startAutoScroll();
		} else {
			stopAutoScroll();
		}
		return false;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		int keyCode;
		// Each fling becomes a single step sent as a D-pad key press, and short or leftward flings
		// both step right.
		if (isSwipeLeft(e1, e2)) {
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		onKeyDown(keyCode, null);
		return true;
	}
	
	public void setOnAdItemClickListener(OnAdItemClickListener listener){
		clickListener = listener;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(clickListener != null){
			clickListener.onItemClick(currentIndex);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Positions repeat over the images, so with 4 images position 10 maps to index 2. The
		// previous dot is reset before the new one is highlighted.
		currentIndex = position % imageViews.size();
		
		if (indicatorLayout != null && imageViews.size() > 1) {
			indicatorLayout.getChildAt(lastIndex).setBackgroundResource(indicator);
			indicatorLayout.getChildAt(currentIndex).setBackgroundResource(selectedIndicator);
			
			lastIndex = currentIndex;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) { 
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}
}
