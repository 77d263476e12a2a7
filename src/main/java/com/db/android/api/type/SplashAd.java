/*
 * Shows a locally stored splash ad as a picture carousel (type 1), a video (type 2) or an animated
 * image (type 3), then fetches fresh ad data for later opens. open() runs getFromLoc, which builds
 * the view through initView, and then getDataFromNet. The countdown starts when loadData or the
 * video's prepared listener posts showTime to mHandler. From then on handleCmd treats each
 * message's what as a command: a positive count redraws the countdown, perShowTime advances the
 * carousel, 0 closes and reports the ad, and -1 tears it down. The handler callbacks and the key,
 * click and touch listeners share isShowing, openTime, adId and urls.
 */
package com.db.android.api.type;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.db.android.api.AdSystem;
import com.db.android.api.b;
import com.db.android.api.bitmap.core.f;
import com.db.android.api.bitmap.core.g;
import com.db.android.api.entity.InfoEntity;
import com.db.android.api.m;
import com.db.android.api.r;
import com.db.android.api.url.a;
import com.db.android.api.utils.l;
import com.db.android.api.view.GifAdView;
import com.db.android.api.view.PictureAdView;
import com.db.android.api.view.VideoAdView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 开机广告入口 继承BaseAd
 */
public class SplashAd extends BaseAd {
	
	/**
	 * Countdown length in seconds. getFromLoc overwrites it with the stored ad's seconds, and it
	 * is also the first message code handleCmd receives.
	 */
	int showTime =5;//显示时间
	/**图片轮播相关变量 begin**/
	private int mVideoLength;
	/**
	 * Set to showTime*1000/picNum and used both as the delay in milliseconds and as the message
	 * code that advances the carousel. For example, 6 s and 3 pictures gives 2000; integer
	 * division makes 5 s and 3 pictures give 1666.
	 */
	public int perShowTime;//每张切换时间(ms)
	public int picNum;//轮播图片数目
	/**
	 * loadData increments this after each picture it requests, and the carousel stops once it
	 * equals picNum.
	 */
	public int picIndex =0;//当前第几张轮播点
	/**
	 * Parsed from the stored media URLs; for a video only the first entry is played.
	 */
	private List<String> urls;//存放图片或视频地址
	/**图片轮播相关变量 end**/
	boolean isBack =false;
	/**
	 * 播放视频时播放完成的监听事件
	 */
	private MediaPlayer.OnCompletionListener onCompletionListener =new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// With isShowing false, any countdown messages still pending match no branch in
			// handleCmd, so the ad ends here without onAdCloseed.
			isShowing=false;//关闭广告
			if(isAutoRemove)//每次消失完成清除内存
				onClear();//清除广告图片
		}
	};
	/**
	 * 开机广告的视频准备接口回调
	 */
	private MediaPlayer.OnPreparedListener mOnPreparedListener=new MediaPlayer.OnPreparedListener() {
		
		@Override
		public void onPrepared(MediaPlayer mp) {
			// Guards against repeated prepare callbacks so the countdown and onAdOpened(true)
			// happen only once per showing.
			if(!isShowing){//如果视频没有播放过 保证只回调一次
				openTime=System.currentTimeMillis();
				mHandler.sendEmptyMessage(showTime);//倒计时显示
				if(mListener!=null){
					mListener.onAdOpened(true);
				}
				isShowing=true;
			}
		}
	};
	/**
	 * Returning true marks the error as handled, so MediaPlayer does not go on to call the
	 * completion listener. The -1 message makes handleCmd remove the view and drop pending
	 * messages.
	 */
	private MediaPlayer.OnErrorListener mOnErrorListener =new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			//如果视频播放出现故障 立即停止视频
			((VideoAdView)mAdView).fz.pause();
			((VideoAdView)mAdView).fz.stopPlayback();
			isShowing=false;
			g.n("clear:mOnErrorListener");
			g.n("onError: what:"+what+",extra:"+extra);
			mHandler.sendEmptyMessage(-1);
			b.a(mContext);
			b.a(mContext, "AdId:"+adId+"onError: what:"+what+" extra:"+extra,1);
			//视频播放失败时删除已下载的视频，让其重新下载
			if(!TextUtils.isEmpty(adId))
			r.d(mContext).g(adId);
			return true;
		}
	};
	
	/**
	 * 构造方法
	 * @param context
	 */

	public SplashAd(Activity context) {
		super(context);
	}
	
	/**
	 * 构造方法
	 * @param context
	 * @param viewParent
	 */
	public SplashAd(Activity context, ViewGroup viewParent) {
		super(context, viewParent);
	}
	
	/**
	 * 从网上获取广告数据
	 */
	@Override
	public void getDataFromNet() {
		// The shared request parameters are filled in first, then adposition is set to 1, the same
		// number getFromLoc passes when reading the stored ad.
		Map<String, String> params = new HashMap<String, String>();
	    b.a(mContext).a(params);
	    params.put("adposition","1");
	    b.a(mContext).a("https://esdk.example/dbGold/getMaterials.do", f.c(params),
				new com.db.android.api.callback.b() {
					public void onSuccess(String actionURL, String rawJson) {
						g.n("rawJson:"+rawJson);
						if(com.db.android.api.a.c)
							 Toast.makeText(mContext, "rawJson:"+rawJson, Toast.LENGTH_LONG).show();
						try {
							// Each entry of "ads" is merged into the stored entity with the same
							// adid, or into a new one, parsed with the response's "adkey" and
							// saved. Its media is then prefetched: pictures one way, other types
							// through the media URL. getFromLoc has already chosen the ad on
							// screen before this response arrives.
							JSONObject jobj = new JSONObject(rawJson);
							JSONArray jsonArr = jobj.optJSONArray("ads");
							String cipherkey =jobj.optString("adkey");
							// If "ads" is absent, jsonArr is null and the exception lands in the
							// catch below, so nothing is saved; an exception partway through stops
							// the remaining entries.
							for (int num = 0; num < jsonArr.length(); num++) {
								JSONObject json = (JSONObject) jsonArr.get(num);
								String adId = json.optString("adid");
								InfoEntity info =r.d(mContext).f(adId);
								if (info == null) { // 如果本地不存在那么存入到本地
									info = new InfoEntity();
								}
								info.setAdId(adId);
								g.n("adid:"+adId);
								info.parser(json,cipherkey,1);// 解析接口返回的参数
								r.d(mContext).a(info);
								if(info.getAdType() ==1){//如果是图片类型 加载数据
									m.c(mContext).a(mContext,info.getAdId());								    
								}else{
									b.a(mContext).a(mContext, l.A(info.getAdMediaUrls()),info);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					public void onFail(int errCode, String errMessage) {
						//错误码为2且appkey不存在时的处理
						if(errCode ==2&&!TextUtils.isEmpty(errMessage)){
							if("appkey not exist".equals(errMessage)){
								r.d(mContext).f();
							}
						}
						g.n("onfail: code:"+errCode+",msg:"+errMessage);
						if(com.db.android.api.a.c)
							Toast.makeText(mContext, "onfail: code:"+errCode+",msg:"+errMessage, Toast.LENGTH_LONG).show();
					}
		});
	}
	
	
	/**
	 * 从本地读取广告数据并展示
	 */
	@Override
	public void getFromLoc() {
		//获取本地存储的广告数据
		InfoEntity info =r.d(mContext).a(1);
		// No stored ad: -1 clears any view and the client gets onAdOpened(false).
		if(info!=null){
			a.ed=info.url;
			g.n("times:"+info.getTimes());
			openTime=System.currentTimeMillis();
			initView(info.getAdType());//初始化广告
			mAdView.j(info.getIscloseadtag() ==1?true:false);
			adId=info.getAdId();
			urls=InfoEntity.parJSONArray(info.getAdMediaUrls());
			
			showTime =info.getSeconds();
			// Types 1 and 2 need at least one media URL; otherwise the last else reports failure.
			if(info.getAdType() ==1&&!l.a(urls)){
				/**
				 * 图片类型显示广告图片
				 */
				picNum=urls.size();
				perShowTime=showTime*1000/picNum;
				loadData();
			}else if(info.getAdType() ==2&&!l.a(urls)){
				/**
				 * 视频类型广告
				 */
				if(com.db.android.api.utils.b.n(mContext).equals(0)){
					mHandler.sendEmptyMessage(-1);
					if(mListener!=null)
					mListener.onAdOpened(false);
				}else{
					// The countdown and the open callback start in mOnPreparedListener once the
					// video is prepared.
					((VideoAdView)mAdView).fz.setVideoPath(urls.get(0));
					((VideoAdView)mAdView).fz.setOnErrorListener(mOnErrorListener);
					((VideoAdView)mAdView).fz.setOnPreparedListener(mOnPreparedListener);
					((VideoAdView)mAdView).fz.setOnCompletionListener(onCompletionListener);
					((VideoAdView)mAdView).fz.start();
				}
			}else if(info.getAdType() ==3){
				// An absent file has length 0. Both failure paths pass the entity to
				// r.d(mContext).g, post -1 and report a failed open.
				File file =new File(l.A(info.getAdMediaUrls()));
				//先判断离线广告是否存在，以及MD5校验是否通过，只有通过校验才能加载数据
				if(file.length() >0){
					String wMd5=l.c(file);
					if(!l.a(InfoEntity.parJSONArray(info.getMd5s()))&&InfoEntity.parJSONArray(info.getMd5s()).get(0).equals(wMd5)){
						((GifAdView)mAdView).fx.setBytes(l.b(file));
						loadData();
					}else{
						r.d(mContext).g(info);
						mHandler.sendEmptyMessage(-1);
						if(mListener!=null)
							mListener.onAdOpened(false);
					}
				}else{
					r.d(mContext).g(info);
					mHandler.sendEmptyMessage(-1);
					if(mListener!=null)
						mListener.onAdOpened(false);
				}
			}else {
				mHandler.sendEmptyMessage(-1);
				if(mListener!=null)
				mListener.onAdOpened(false);
			}
		}else{
			mHandler.sendEmptyMessage(-1);
			if(mListener!=null)
			mListener.onAdOpened(false);
		}
	}
	
	/**
	 * 处理轮播图片 以及 倒计时事件
	 */
	@Override
	public void handleCmd(Message msg) {
		if(mAdView!=null){
			// The message code is either a countdown value or one of the commands perShowTime, 0
			// or -1.
			int count =msg.what;
			g.n("splash handleCmd:"+count);
			
			// The entity is looked up again on every message, so a null result skips the carousel
			// and video branches.
			InfoEntity mInfo =r.d(mContext).f(adId);
			// Carousel step: with 3 pictures, getFromLoc loads index 0 (picIndex becomes 1). Then
			// each perShowTime message loads the next picture and reschedules itself until
			// picIndex reaches 3.
			if(mInfo!=null&&mInfo.getAdType() ==1&&count ==perShowTime&&picIndex!=picNum){
				//是否需要抢焦点 校验
				if(!com.db.android.api.a.e){
					mAdView.setFocusable(true);
					mAdView.requestFocus();
				}
				loadData();
 			    mHandler.sendEmptyMessageDelayed(perShowTime, perShowTime);
			}else if(mInfo!=null&&mInfo.getAdType() ==1&&count ==perShowTime&&picIndex==picNum){
				//最后一张图片已显示，不做处理
			}else if(isShowing&&count>0){
				//是否需要抢焦点 校验
				if(!com.db.android.api.a.e){
					mAdView.setFocusable(true);
					mAdView.requestFocus();
				}
				
				// The remaining time comes from the playback position, rounded to the nearest
				// second. At 2600 ms, 2 becomes 3; with showTime 10 the view shows 7 and message 6
				// follows one second later.
				if(mInfo!=null&&mInfo.getAdType()==2){
					mVideoLength = ((VideoAdView)mAdView).fz.getCurrentPosition()/1000;
					g.n("mVideoLength:"+mVideoLength);
					if(((VideoAdView)mAdView).fz.getCurrentPosition()%1000 >500){
						mVideoLength = mVideoLength+1;
					}
					mAdView.setText(showTime - mVideoLength);
					mHandler.sendEmptyMessageDelayed(showTime - mVideoLength-1, 1000);
				}else{
 				    // Pictures and GIFs count down the message value itself: 5, 4, … 0.
 				    mAdView.setText(count);
 				    mHandler.sendEmptyMessageDelayed(count-1, 1000);
				}
 			    
			}else if(isShowing&&count==0){
				// Closing cancels every pending message, the carousel's included. The show counter
				// is incremented and saved before postDataToNet, which reports it.
				mHandler.removeCallbacksAndMessages(null);
				isShowing=false;
				mAdView.clearFocus();
				mAdView.setFocusable(false);
				if(isAutoRemove)
				onClear();//清除广告图片
				if(mInfo!=null&&l.a(mContext)){
					b.a(mContext).d(mInfo.getOnposeUrls());
					mInfo.setShowTimes(mInfo.getShowTimes()+1);
					r.d(mContext).a(mInfo);
					postDataToNet();
				}
				if(mListener!=null){
					mListener.onAdCloseed();
				  if(!l.a(urls)&&mInfo!=null){
					  mListener.onAdCloseed(urls.get(0),mInfo.getSeconds());
				  }
				}
			}else if(count==-1){
				mAdView.clearFocus();
				mAdView.setFocusable(false);
				onClear();//清除广告图片
				mHandler.removeCallbacksAndMessages(null);
			}
		}
	}
	
	


	@Override
	public void initView(int type) {
		// The super call must run first, because everything below uses mAdView.
		super.initView(type);
		if(mViewParent==null){
			// Without a given parent the ad is laid over the activity's content view.
			mViewParent=(ViewGroup) mContext.findViewById(android.R.id.content);
		}
		ViewGroup.LayoutParams params =new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mAdView.setLayoutParams(params);
		//将广告加入到父布局中
        mViewParent.addView(mAdView);
        // Blocking descendant focus keeps key events on mAdView, where the listener below handles
        // them.
        mAdView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);//不允许子类获取焦点
        mAdView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Input within one second of openTime is swallowed.
				if(System.currentTimeMillis()-openTime <1000)//避免用户动作过快
					return true;
				//用户的操作时间大于视频广告的播放时间
				if(System.currentTimeMillis()-openTime> showTime*1000&&mAdType==2){
					isShowing=true;
					mHandler.sendEmptyMessage(0);
					return true;
				}
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_CENTER://手柄ok事件
					return onKeyOkDown(v,keyCode,event);
				case KeyEvent.KEYCODE_ENTER://手柄ok事件
					return onKeyOkDown(v,keyCode,event);
					
				case KeyEvent.KEYCODE_BACK://返回事件
					return onKeyBackDown(v,keyCode,event);
					
				default:
					break;
				}
				// Whether other keys are consumed depends on com.db.android.api.a.f.
				return com.db.android.api.a.f;
			}
		});
        
        // A click counts only when a listener and adId exist and l.f accepts the click parameters.
        // It then notifies the client, posts the click URLs, saves the incremented click count,
        // removes the view and posts 0 to close.
        mAdView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener!=null&&!TextUtils.isEmpty(adId)){
					InfoEntity info =r.d(mContext).f(adId);
					if(info !=null&&l.f(mContext, info.getClickparams())){
						if(mListener!=null)
							mListener.onAdClick();//通知客户
						l.e(mContext, info.getClickparams());
						b.a(mContext).d(info.getClickUrls());//post连接
						info.setClicktimes(info.getClicktimes()+1);//点击次数+1
						r.d(mContext).a(info);//更新本地的数据
						mViewParent.removeView(mAdView);
						mHandler.sendEmptyMessage(0);
					}
				}
			}
		});
        
        //触摸事件处理
        mAdView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(System.currentTimeMillis()-openTime <1000)//避免用户动作过快
					return true;
				//用户的操作时间大于视频广告的播放时间
				if(System.currentTimeMillis()-openTime> showTime*1000&&mAdType==2){
					isShowing=true;
					mHandler.sendEmptyMessage(0);
					return true;
				}
				else if(event.getAction() == MotionEvent.ACTION_OUTSIDE&&mListener!=null&&!TextUtils.isEmpty(adId)){
					if ((1 == event.getAction())&&isBack) {
						mViewParent.removeView(mAdView);
						mHandler.sendEmptyMessage(0);
						return true;
					}
				}
				else if(mListener!=null&&!TextUtils.isEmpty(adId)){
					// Action 1 is ACTION_UP, so a finished touch acts like a click and is always
					// consumed here.
					if ((1 == event.getAction())) {
						InfoEntity info =r.d(mContext).f(adId);
						if(info !=null&&l.f(mContext, info.getClickparams())){
							if(mListener!=null)
								mListener.onAdClick();//通知客户
							l.e(mContext, info.getClickparams());
							b.a(mContext).d(info.getClickUrls());//post连接
							info.setClicktimes(info.getClicktimes()+1);//点击次数+1
							r.d(mContext).a(info);//更新本地的数据
							mViewParent.removeView(mAdView);
							mHandler.sendEmptyMessage(0);
						}
						return true;
					}
				}
				return com.db.android.api.a.f;
			}
		});
        
          // For pictures, both indicators start hidden; onImageSuccess makes eG visible once a
          // picture has loaded.
          if(type==1){
            //当图片类型隐藏进度条
            mAdView.eG.setVisibility(View.INVISIBLE);
            mAdView.eH.setVisibility(View.INVISIBLE);
          }
	}
	

	@Override
	public void loadData() {
		// Pictures load urls[picIndex] and then advance the index. A failure before anything is
		// shown removes the ad and reports a failed open. The first success starts two message
		// streams: the one-second countdown and the carousel timer.
		final InfoEntity info =r.d(mContext).f(adId);
		if(info.getAdType() ==1){
			m.c(mContext).a(((PictureAdView)mAdView).fy, urls.get(picIndex++), new com.db.android.api.callback.a() {
				@Override
				public void onFail(int failType, String msg) {
					if(mListener!=null&&!isShowing){
						//清除不显示的广告信息
						r.d(mContext).g(info.getAdId());
						mHandler.sendEmptyMessage(-1);
						mListener.onAdOpened(false);
					}
				}
				
				@Override
				public void onImageSuccess(String url, ImageView view,
						Bitmap bitmap) {
					// When l.a(mContext) is false, a loaded picture neither starts the countdown
					// nor updates the view.
					if(!l.a(mContext)){
						return;
					}
					if(!isShowing){
						isShowing=true;
						openTime =System.currentTimeMillis();
						mHandler.sendEmptyMessage(showTime);//倒计时显示
						mHandler.sendEmptyMessageDelayed(perShowTime, perShowTime);
						if(mListener!=null)
						mListener.onAdOpened(true);
					}
					if(mAdView!=null){
						//是否需要抢焦点 校验
						if(!com.db.android.api.a.e){
							mAdView.setFocusable(true);
							mAdView.requestFocus();
						}
						if(mAdView!=null&&mAdView.eG !=null&&mAdView.eH!=null){
							mAdView.eG.setVisibility(View.VISIBLE);
							mAdView.j(info.getIscloseadtag()==1?true:false);
						}
					}
				}
			});
		}else if(info.getAdType() ==2){
		}else if(info.getAdType() ==3){
			(((GifAdView)mAdView)).fx.as();
			if(!isShowing){
				isShowing=true;
				openTime =System.currentTimeMillis();
				mHandler.sendEmptyMessage(showTime);
				if(mListener!=null)
				mListener.onAdOpened(true);
			}
		}
	}

	@Override
	public void onClear() {
		// Pending messages are removed before mAdView is nulled. Any message that still arrives
		// finds mAdView null and is ignored by handleCmd.
		mHandler.removeCallbacksAndMessages(null);
		if(mAdView!=null){
			mViewParent.removeView(mAdView);
			mAdView.clear();
			mAdView=null;
		}
		m.c(mContext).d();
	}

	@Override
	public boolean onKeyBackDown(View v, int keyCode, KeyEvent event) {
		if(mListener!=null&&!TextUtils.isEmpty(adId)){
			// Only an ACTION_UP (1) with isBack set closes the ad; other cases return
			// com.db.android.api.a.f.
			if ((1 == event.getAction())&&isBack) {
			     mViewParent.removeView(mAdView);
			     mHandler.sendEmptyMessage(0);
			}else
				return com.db.android.api.a.f;
		}else
			return com.db.android.api.a.f;
		return true;
	}

	@Override
	public boolean onKeyMenuDown(View v, int keyCode, KeyEvent event) {
		return 	com.db.android.api.a.f;
	}

	@Override
	public boolean onKeyOkDown(View v, int keyCode, KeyEvent event) {
		if(mListener!=null&&!TextUtils.isEmpty(adId)){
			// Mirrors the click listener, but acts only on ACTION_UP; ACTION_DOWN returns
			// com.db.android.api.a.f.
			if ((1 == event.getAction())) {
				InfoEntity info =r.d(mContext).f(adId);
				if(info !=null&&l.f(mContext, info.getClickparams())){
					if(mListener!=null)
						mListener.onAdClick();//通知客户
					l.e(mContext, info.getClickparams());
					b.a(mContext).d(info.getClickUrls());//post连接
					info.setClicktimes(info.getClicktimes()+1);//点击次数+1
					r.d(mContext).a(info);//更新本地的数据
					mViewParent.removeView(mAdView);
					mHandler.sendEmptyMessage(0);
				}
			}else
				return com.db.android.api.a.f;
		}else
			return com.db.android.api.a.f;

		return true;
	}

	@Override
	public void open() {
		// Without an argument the view is removed automatically when the ad ends.
		open(true);
	}
	
	/**
	 * 打开广告
	 */
	@Override
	public void open(final boolean isAutoRemove) {
		// If the SDK is not yet initialised, initialisation runs first and the same two steps
		// follow in onSuccess. In the immediate path any Throwable is reported as a failed open.
		if(AdSystem.isInit){
			try {
				this.isAutoRemove=isAutoRemove;
				//获取本地数据
				getFromLoc();
				//获取网络数据
				getDataFromNet();
			} catch (Throwable e) {
				if(mListener!=null)
					mListener.onAdOpened(false);
			}
		}else{
			b.a(mContext).a(mContext,new AdInitListener() {
				@Override
				public void onSuccess() {
					SplashAd.this.isAutoRemove=isAutoRemove;
					openTime=System.currentTimeMillis();
					//获取本地数据
					getFromLoc();
					//获取网络数据
					getDataFromNet();
				}
			});
		}
	}

	@Override
	public void postDataToNet() {
		// Sends the stored show and click counters. When AdSystem.isLoadLib is set they are signed
		// with the ad's cipherkey; a signing failure is only logged, and the request goes out
		// without dbadvalidate.
		final InfoEntity info =r.d(mContext).f(adId);
		Map<String, String> params = new HashMap<String, String>();
	    b.a(mContext).a(params);
	    params.put("adid", info.getAdId());
	    params.put("showtimes", ""+info.getShowTimes());
	    params.put("clicktimes", ""+info.getClicktimes());
	    params.put("adposition", ""+info.getAdPosition());
	 	// 对上报接口的请求进行签名
	 	try{
	 	if(AdSystem.isLoadLib){
	 	 		String dbadvalidate=com.db.android.api.utils.a.a(info.getCipherkey(),AdSystem.getParams());
	 	 		params.put("dbadvalidate", dbadvalidate);
	 	}
	 	}catch(Throwable e){
	 	 		e.printStackTrace();
	    }
		b.a(mContext).a(a.w(info.getUrl()), f.c(params),
				new com.db.android.api.callback.b() {
					public void onSuccess(String actionURL, String rawJson) {
						g.n("postDatatoNet success"+rawJson);
						if(com.db.android.api.a.c)
							 Toast.makeText(mContext, "adId:"+info.getAdId()+"postDatatoNet success"+rawJson, Toast.LENGTH_LONG).show();
						try {
							JSONObject json = new JSONObject(rawJson);
							String success = json.optString("msg");
							// "available" resets both counters so the next report starts from
							// zero; any other msg passes the entity to r.d(mContext).g.
							if(!TextUtils.isEmpty(success)&&success.equals("available")){
								info.setShowTimes(0);//重置展示次数
								info.setClicktimes(0);//重置点击次数
								r.d(mContext).a(info);//更新本地的数据
							} else {
							     r.d(mContext).g(info);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					public void onFail(int errCode, String errMessage) {
						// Apart from the "appkey not exist" case, a failure re-saves the entity so
						// its counters are kept for a later report.
						if(errCode ==2){
							if(!TextUtils.isEmpty(errMessage)){
								if("appkey not exist".equals(errMessage)){
									r.d(mContext).f();
								}
							}
						}else
							r.d(mContext).a(info);
						g.n("postDatatoNet failcode:"+errCode+",msg:"+errMessage);
						if(com.db.android.api.a.c)
							Toast.makeText(mContext, "adId:"+info.getAdId()+"postDatatoNet failcode:"+errCode+",msg:"+errMessage, Toast.LENGTH_LONG).show();
					}
		});
	}
	
}
