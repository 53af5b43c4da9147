/*
 * Runs a full-screen camera screen built in code and returns the captured photo's file path to the
 * caller through an activity result. The Camera is opened in onResume and released in onPause or
 * when the surface is destroyed, and the preview starts once both the camera and the surface
 * exist. A shot passes through onPictureTaken: it is rotated, scaled, shown over the SurfaceView
 * and saved to the SD card, and then cameraFlag turns false. In that review mode the two bottom
 * buttons mean save or retake instead of shoot or switch camera. Tapping the preview drives focus
 * and metering areas, and the FocusView draws an animated circle at the tap point.
 */
package com.meltavel.huizhixin.library.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britevo.library.activity.BaseActivity;
import com.britevo.library.utils.StephenToolUtils;
import com.britevo.library.views.StephenCommonTopTitleView;
import com.meltavel.huizhixin.library.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 自定义快速拍照功能界面
 */
@SuppressWarnings("deprecation")
public class PicCameraActivity extends BaseActivity implements
		SurfaceHolder.Callback, PictureCallback,AutoFocusCallback{
	/**
	 * Advanced by the switch button as (cameraId+1) modulo the number of cameras, so with two
	 * cameras it goes 0, 1, 0; it is also passed to the orientation helpers.
	 */
	private int cameraId=0;  //0是后置,1是前置
	private Camera camera;
	private SurfaceView cameraSF;
	/**
	 * True is shooting mode and false is review mode. onPictureTaken sets it false and
	 * restartCameraPreview sets it back to true; it decides what both bottom buttons do and
	 * whether FocusView draws.
	 */
	private boolean cameraFlag=true;  //底部按钮状态(默认是开启相机)
	private SurfaceHolder mSurfaceHolder;
	private String mFlashMode;  //相机的闪光灯状态
	private TextView falshT;
	private View cameraV;
	private View changeV;
    /**
     * Set to the target file once saving begins, and set back to null when the write fails or the
     * user retakes, so a null value here makes save close with a cancelled result.
     */
    private File savePicFile=null;
    /**
     * Target height for scaling the shot, taken from the inherited width times the preview aspect;
     * it stays 0 until initCameraParameters has found a preview size.
     */
    private int picHeight;  //拍摄图片的高度
    private FocusView focusView; //自定义触摸聚焦效果视图
    /**
     * Kept by surfaceCreated and surfaceDestroyed so that onResume knows whether it must start the
     * preview itself.
     */
    private boolean isSurfaceAlive=false;  //预览的Surface是否存在
    /**
     * Intent extra key that the caller reads to get the saved photo's absolute path.
     */
    public final static String ResultCamera="ResultCamera";  //携带拍摄照片路径值
    
    /**
     * True shows the shoot and switch icons with the flash toggle; false shows the save and retake
     * icons and hides the flash toggle, since flash has no meaning in review.
     */
    private void changeCameraModelForBtn(boolean flag){
       if(flag){
    	  StephenToolUtils.setBackgroundAllVersion(cameraV,getResources().getDrawable(R.drawable.camera_photo_drawable));
    	  StephenToolUtils.setBackgroundAllVersion(changeV,getResources().getDrawable(R.drawable.camera_change_drawable));
     	  falshT.setVisibility(View.VISIBLE);
       }else{
    	  StephenToolUtils.setBackgroundAllVersion(cameraV,getResources().getDrawable(R.drawable.camera_save_drawable));
    	  StephenToolUtils.setBackgroundAllVersion(changeV,getResources().getDrawable(R.drawable.camera_recamera_drawable));
    	  falshT.setVisibility(View.GONE);
       }
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainInitMethod(this);
	}

	/**
	 * 初始化界面元素方法
	 */
	@Override
	protected void initializeFunction() {
		/**
		 * 主视图布局开始
		 */
		LinearLayout mainLy = new LinearLayout(this);
		mainLy.setOrientation(LinearLayout.VERTICAL);
		
		//标题栏
		StephenCommonTopTitleView titleSetting = new StephenCommonTopTitleView(this);// 自定义的头部标题视图
		titleSetting.setTitleLeftIcon(R.drawable.camera_cancel_drawable); //设置取消头部隐藏按钮图标
		titleSetting.setTitleCenterText("拍摄照片");
		mainLy.addView(titleSetting.getTopTitleView(),LinearLayout.LayoutParams.MATCH_PARENT,StephenToolUtils.dip2px(this, StephenCommonTopTitleView.TitleHeightForDp));
		
		//相机窗口
		FrameLayout cameraFy=new FrameLayout(this);
		cameraSF=new SurfaceView(this);
		cameraFy.addView(cameraSF);
		//自定义的触摸聚焦效果视图
		focusView = new FocusView(this);
		cameraFy.addView(focusView);
		
		// The camera frame gets four fifths of the height left under the title bar, e.g. 1920
		// minus a 150 px title gives 1770, minus 354, so 1416 px. The black bottom bar fills the
		// rest.
		int surplusH=height-StephenToolUtils.dip2px(this, StephenCommonTopTitleView.TitleHeightForDp);
		FrameLayout.LayoutParams cameraSfLp=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,surplusH-(surplusH/5));
		mainLy.addView(cameraFy,cameraSfLp);
		
		//相机底部操作容器
		FrameLayout mainBottomFy=new FrameLayout(this);
		mainBottomFy.setBackgroundColor(Color.BLACK);
		mainLy.addView(mainBottomFy,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		
		//相机底部操作布局
		RelativeLayout bottomBtnRy=new RelativeLayout(this);
		FrameLayout.LayoutParams bottomBtnFyLp=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
		bottomBtnFyLp.setMargins(StephenToolUtils.dip2px(this, 5),StephenToolUtils.dip2px(this, 5), StephenToolUtils.dip2px(this, 5), StephenToolUtils.dip2px(this, 5));
		bottomBtnFyLp.gravity=Gravity.BOTTOM;
		mainBottomFy.addView(bottomBtnRy,bottomBtnFyLp);
		
		//相机底部[切换按钮]
		changeV=new View(this);
		RelativeLayout.LayoutParams submitLp=new RelativeLayout.LayoutParams(StephenToolUtils.dip2px(curActivity, 35),StephenToolUtils.dip2px(curActivity, 35));
		submitLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		submitLp.addRule(RelativeLayout.CENTER_VERTICAL);
		submitLp.setMargins(StephenToolUtils.dip2px(curActivity, 30), 0, 0, 0);
		bottomBtnRy.addView(changeV,submitLp);
		
		
		//相机底部[拍照按钮]
		cameraV=new View(this);
		RelativeLayout.LayoutParams cameraLp=new RelativeLayout.LayoutParams(StephenToolUtils.dip2px(curActivity, 65),StephenToolUtils.dip2px(curActivity, 65));
		cameraLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		bottomBtnRy.addView(cameraV,cameraLp);
		
		//相机底部[闪光灯按钮]
		falshT=new TextView(this);
		falshT.setGravity(Gravity.CENTER);
		falshT.setTextColor(Color.WHITE);
		falshT.setTextSize(16.0f);
		StephenToolUtils.setTextViewAroundDrawable(this,falshT,R.drawable.icon_toggle_flash,10,20,2,3);
		RelativeLayout.LayoutParams flashLp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		flashLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		flashLp.addRule(RelativeLayout.CENTER_VERTICAL);
		flashLp.setMargins(0, 0, StephenToolUtils.dip2px(curActivity, 30), 0);
		bottomBtnRy.addView(falshT,flashLp);

		this.setContentView(mainLy);
		
		/**
		 * 主视图布局结束
		 */
		//设置闪光灯默认状态
		falshT.setText("Auto");
		// These lowercase values are the strings Camera.Parameters uses for flash modes, so
		// initCameraParameters can pass mFlashMode straight through when the device supports it.
		mFlashMode="auto";
        //Preview组建在SurfaceView和Camera对象之间传递图像
		mSurfaceHolder = cameraSF.getHolder();  //控制SurfaceView的生命周期，获取预览图片等操作
		// Registering the callback is what lets surfaceCreated start the preview and
		// surfaceDestroyed release the camera.
		mSurfaceHolder.addCallback(this);
		changeCameraModelForBtn(true);
		
		/**
		 * 事件(Listener listener)
		 */
		//头部栏[取消]按钮
		titleSetting.setTitleLeftClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				closeCameraResult(null);
			}
		});
		
		//底部栏[切换按钮]按钮
		changeV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// In review mode the left button retakes. In shooting mode it releases the open
				// camera before opening the next id, and starts a preview only when the open
				// succeeded.
				if(!cameraFlag){
					//重新拍摄
					restartCameraPreview();
				}else{
					//切换摄像头
					resetCamera();
			        cameraId=(cameraId+1)%Camera.getNumberOfCameras();
			        camera=getCamera(cameraId);
			        if(camera!=null&&mSurfaceHolder!=null){
			        	 startPreview(camera, mSurfaceHolder);
			        }
				}
			}
		});
		
		//底部栏[拍摄按钮]按钮
		cameraV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Only the JPEG callback is passed, so onPictureTaken receives compressed bytes.
				// In review mode the button returns the saved path, or a cancelled result when
				// nothing was saved.
				if(cameraFlag){
					//拍摄照片
					try{
					  camera.takePicture(null,null, PicCameraActivity.this);
					  StephenToolUtils.showShortHintInfo(PicCameraActivity.this,"请稍候,照片生成中...");
					}catch (Exception e) {
						e.printStackTrace();
						StephenToolUtils.showShortHintInfo(PicCameraActivity.this,"拍照异常，请重试...");
					}
					
				}else{
					//保存照片并返回
					if(savePicFile!=null)
						closeCameraResult(savePicFile.getAbsolutePath());
					else
						closeCameraResult(null);
				}
			}
		});
		
		//底部[闪光灯]按钮
		falshT.setOnClickListener(new View.OnClickListener() {
						
			@Override
			public void onClick(View view) {
				// Cycles auto, on, off, auto. Each step reapplies the whole parameter set so the
				// new flash mode takes effect on the camera that is already open.
				if(mFlashMode.equalsIgnoreCase("auto")){
					mFlashMode = "on";
						falshT.setText("On");
						initCameraParameters();
				}else if(mFlashMode.equalsIgnoreCase("on")){
					mFlashMode = "off";
						falshT.setText("Off");
						initCameraParameters();
				}else if(mFlashMode.equalsIgnoreCase("off")){
					mFlashMode = "auto";
						falshT.setText("Auto");
						initCameraParameters();
				}
			}
		});
		
		//相机聚焦触摸事件
		cameraSF.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				focusOnTouch(event);
				// Returning false does not consume the event; focusOnTouch has already run by this
				// point.
				return false;
			}
		});
	}
	
	@Override
	protected void onResume() {  //界面恢复时打开相机
		super.onResume();
		// onPause releases the camera, so it is reopened here. On first start this runs before
		// surfaceCreated, which then starts the preview. When the surface outlived the pause (e.g. a
		// dialog covered the screen), surfaceCreated does not come again, so the preview starts here.
		if(camera==null){
			camera=getCamera(cameraId);
			if(camera!=null&&isSurfaceAlive){
				startPreview(camera, mSurfaceHolder);
			}
		}
	}
	
	@Override
	protected void onPause() {  //界面暂停时释放相机
		super.onPause();
		// Releases the camera so other apps can use it; onResume reopens it because resetCamera
		// leaves the field null.
		resetCamera();
	}
	
	/**
	 * 根据ID获取相机实例对象
	 * @param index 相机ID,为null时打开默认相机
	 * @return 相机实例,打开失败时为null
	 */
	private Camera getCamera(Integer index) {
		// A null index opens the device's default camera. On failure a hint is shown and the
		// screen closes with a cancelled result after 1.5 s, and null is returned, which each
		// caller checks.
		Camera camera = null;
		try {
			if(index!=null)
			   camera = Camera.open(index); // attempt to get a Camera instance
			else
			   camera = Camera.open();
		} catch (Exception e) {
			// Camera is not available (in use or does not exist)
			StephenToolUtils.showShortHintInfo(this,"摄像头加载失败(请检查拍照权限/摄像头占用)!"+e.getMessage());
			resetCamera();
			 new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						closeCameraResult(null);
					}
				}, 1500);
		}
		return camera; // returns null if camera is unavailable
	}
	
	/**
	 * 开启相机预览
	 * @param camera 相机
	 * @param holder 预览显示的SurfaceHolder
	 */
	private void startPreview(Camera camera, SurfaceHolder holder) {
		try {
			// Parameters are applied before the display is attached and the orientation is set
			// before startPreview. Only the IOException of setPreviewDisplay is caught here; other
			// exceptions reach the caller.
			initCameraParameters();  //初始化相机参数设置
			
			camera.setPreviewDisplay(holder);  //设置预览:SurfaceHolder对象（CameraDevice将imageData传递给SurfaceHolder）
			
			//设置相机预览显示方向
			setCameraDisplayOrientation(cameraId, camera);
			
			camera.startPreview(); //启动预览
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 相机初始化配置项
	 */
	private void initCameraParameters(){
		// Does nothing when no camera is open. It sets auto focus when supported, chooses preview
		// and picture sizes as the narrowest width of at least 1000, and applies the flash mode
		// only if the device lists it.
		if(camera!=null){
			//初始化相机配置项(而不用默认配置)
			Camera.Parameters parameters=camera.getParameters();

			//判断是否支持自动对焦模式
			List<String> focusModes = parameters.getSupportedFocusModes();
			if(focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)){
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			}
	        
	        // With preview widths 640, 1280 and 1920 this picks 1280; when every width is below
	        // 1000, the narrowest one is picked instead.
	        Size previewSize=getPropPreviewSize(parameters.getSupportedPreviewSizes(),1000);
	        if(previewSize!=null)
	        System.out.println("========previewSize=====>"+previewSize.width+"==>"+previewSize.height);
	        //设置预览显示大小
	        if(previewSize!=null)
	        parameters.setPreviewSize(previewSize.width, previewSize.height);
	        
            //设置图片大小
            Size pictureSize=getPropPictureSize(parameters.getSupportedPictureSizes(),1000);
            if(pictureSize!=null)
    	    System.out.println("========pictureSize=====>"+pictureSize.width+"==>"+pictureSize.height);
	        if(pictureSize!=null)
	        parameters.setPictureSize(pictureSize.width, pictureSize.height);
	        
	        //其他参数设置(如闪光灯状态等)
	        List<String> flashModes=parameters.getSupportedFlashModes();
	        if(flashModes!= null && flashModes.contains(mFlashMode)) {
	        	parameters.setFlashMode(mFlashMode);
	        }
	        
	        camera.setParameters(parameters);
	        
	        // Preview sizes are landscape, so width/height is inverted here: width 1080 with a
	        // 1280x720 preview gives 1080*1280/720 = 1920.
	        if(previewSize!=null)
	        picHeight=width*previewSize.width/previewSize.height;
		}
	}
	
	/**
	 * 停止相机预览并释放相机资源
	 */
	private void resetCamera(){
		// Safe to call twice: the field is nulled, so later calls skip and onResume knows to
		// reopen.
		if(camera!=null){ 
			// 释放相机资源
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
        }
	}
	
	//重新拍照
	private void restartCameraPreview(){
		//显示相机视图和按钮
		cameraFlag=true;
		//删除原来拍照文件
		if(savePicFile!=null){
			StephenToolUtils.viewAndDeleteDirOrFile(savePicFile.getAbsolutePath());
			StephenToolUtils.deleteSystemPhotoAlbum(curActivity, savePicFile.getAbsolutePath());  //删除系统相册生成图片
			savePicFile=null;
		}
		//删除原来相机图片
		StephenToolUtils.setBackgroundAllVersion(cameraSF,null);
		//开启预览
		camera.startPreview();
		changeCameraModelForBtn(true);
	}
	
	/**
	 * 关闭相机界面并返回拍摄结果
	 * @param savePicPath 拍摄照片路径,为空时表示取消
	 */
	public void closeCameraResult(String savePicPath){
		// Cancelled is set first, so every path without a non-empty file path returns
		// RESULT_CANCELED; a non-empty path overwrites it with RESULT_OK and the extra.
		setResult(RESULT_CANCELED); //不指定Intent或者indent为null   
		
		if(!TextUtils.isEmpty(savePicPath)){
			Intent i=new Intent();
			i.putExtra(PicCameraActivity.ResultCamera,savePicPath);
			setResult(RESULT_OK, i);
		}
		//退出相机界面
		backToPrevActivity();
	}
	
	/**
	 * 操作按钮-返回
	 */
	@Override
	public boolean backCheckOperation() {
		// The back key ends the screen with a cancelled result, and any photo already saved is not
		// returned.
		closeCameraResult(null);
		return false;
	}

	/**
	 * SurfaceView状态变化回调
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// When onResume has opened the camera before the surface existed, this is where the
		// preview actually starts.
		isSurfaceAlive=true;
		if(camera!=null){
			startPreview(camera, holder);
		}
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// resetCamera does nothing if onPause has already released the camera.
		isSurfaceAlive=false;
		resetCamera();
	}
	
	/**
	 * 拍照回调
	 * @param data 图片数据
	 * @param camera 相机Camera
	 */
	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		try{
		   // Decodes the JPEG, rotates it (mirroring it for the front camera) and scales it to
		   // width by picHeight so it lines up with the preview. It then freezes the preview under
		   // the still image and saves that scaled image rather than the full sensor picture.
		   Bitmap bitmap=BitmapFactory.decodeByteArray(data, 0, data.length);
		   bitmap=setTakePictureOrientation(cameraId,bitmap);
		   //按照预览大小缩放
		   bitmap = Bitmap.createScaledBitmap(bitmap, width, picHeight, true);
		   
		   //显示拍照图片
		   if(camera!=null){
		      camera.stopPreview();   //停止预览
		   }
		   StephenToolUtils.setBackgroundAllVersion(cameraSF,StephenToolUtils.bitmapToDrawable(bitmap));
		   
		   //保存到SD卡
		   if(!TextUtils.isEmpty(StephenToolUtils.getSD_CardRootPath())){
				BufferedOutputStream outStream = null;  
			    try {  
			      // The millisecond timestamp gives each shot its own name under the HuiZhiXin
			      // folder at the SD card root.
			      String savePicPath=StephenToolUtils.getSD_CardRootPath()+File.separator+"HuiZhiXin"+File.separator+"camera"+System.currentTimeMillis()+".jpg";
			      savePicFile=new File(savePicPath);
			      StephenToolUtils.viewOrCreateDir(savePicFile.getParent());
			      // Clears any file already at that path before it is opened for writing.
			      StephenToolUtils.viewAndDeleteDirOrFile(savePicFile.getAbsolutePath());
			      outStream = new BufferedOutputStream(new FileOutputStream(savePicFile));  
			      // Quality 100 re-encodes the scaled bitmap with the least JPEG loss.
			      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			      outStream.flush();
			      String[] paths={savePicPath};
			      // Registers the file with the media store, which is why a retake also removes
			      // the album entry.
			      MediaScannerConnection.scanFile(this,paths,null,null);  //通知系统媒体库扫描新照片
		        } catch (Exception e) { 
				  e.printStackTrace();  
				  // Nothing usable was written, so saving in review mode returns no path.
				  savePicFile=null;
				  StephenToolUtils.showShortHintInfo(this, "抱歉,保存照片失败,请重试!");
			    } finally {
			      try {  
				    if (outStream != null) { 
					   outStream.close();  
				    }  
			      } catch (IOException e) {  
				    e.printStackTrace();  
			      }  
			    } 
		   }else{
			   StephenToolUtils.showShortHintInfo(this, "抱歉,没有SD卡,保存照片取消!");
		   }
		   
		   // The screen switches to review mode even when saving failed or no SD card was found;
		   // saving from there then closes with no result. Only an exception before this point
		   // keeps shooting mode.
		   cameraFlag=false;
		   changeCameraModelForBtn(false);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		// Called once camera.autoFocus from focusOnTouch finishes; the result picks a green or red
		// circle before it fades.
		System.out.println("=============>自动对焦结果:"+success);
        if (success) {
        	focusView.setFocusCircleSuccessDismiss();
        }else{
        	focusView.setFocusCircleErrorDismiss();
        }
	}
	
	/**
	 * 焦点圆形控件(大圆小圆循环切换)
	 */
	public class FocusView extends View {

        /**
         * Paint draws a 3 px stroked circle; the handler below animates its radius around the tap
         * point.
         */
        private Paint mPaint;
        private float centerX;
        private float centerY;
        private float radius=0;
        private float maxRadius=100;
        private int paintColor=Color.WHITE;
        private boolean isNeedDismiss=true;  //是否需要销毁焦点控件
        /**
         * Message 0 grows the radius and message 1 shrinks it, 5 px per step, with a 500 ms pause
         * at each end, looping until a dismiss call removes them. Message 2 hides the circle.
         */
        private Handler mHandler=new Handler(){

       	 @Override
       	 public void handleMessage(Message msg) {
       		 super.handleMessage(msg);
       		 switch (msg.what) {
				case 0:
		   	    	// From 0 the radius reaches maxRadius 100 after 20 steps.
		   	    	if((radius+=5)>=maxRadius){
		   	    		//切换从大圆到小圆
		   	    		this.sendEmptyMessageDelayed(1, 500);
		   	    	}else{
		   	    		// The delay shrinks as the circle grows: radius 5 waits 40 ms and radius
		   	    		// 95 waits 2 ms after truncation. radius is at least 5 here, so the
		   	    		// division never hits zero.
		   	    		this.sendEmptyMessageDelayed(0, (long)(200/radius));
		   	    		invalidate();
		   	    	}
					break;
				case 1:
					// The divide in this branch runs only while radius is still positive.
					if((radius-=5)<=0){
						//切换从小圆到大圆
						this.sendEmptyMessageDelayed(0, 500);
			    	}else{
		   	    		this.sendEmptyMessageDelayed(1, (long)(200/radius));
			    		invalidate();
			    	}
					break;
				case 2:
					isNeedDismiss=true;
					invalidate();
					break;
				default:
					break;
				}
       	 }
            
        };

        public FocusView(Context context) {
            super(context);

            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            //画笔风格
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(3);
            mPaint.setColor(paintColor);
        }
       
        @Override
        public boolean onTouchEvent(MotionEvent event) {
        	switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Ignored in review mode, so no circle is drawn over a still photo.
				if(cameraFlag){  //仅在拍照模式下显示聚焦圈
		            mPaint.setColor(paintColor);
		            centerX = event.getX();
		            centerY = event.getY();	
		            isNeedDismiss=false;
		            radius=0;
		            invalidate();
		            mHandler.obtainMessage(0).sendToTarget();
				}
				break;
			default:
				break;
			}
       	    // A plain View is not clickable, so this normally returns false and the down event
       	    // also reaches the SurfaceView underneath, where focusOnTouch runs.
       	    return super.onTouchEvent(event);
        }
        
        /**
         * 设置焦点圆的当前半径
         * @param radius 半径
         */
        public void setFocusCircleRadius(float radius){
       	  // Only sets the field; the next animation step or redraw picks it up.
       	  this.radius=radius;
        }
        
        /**
         * 设置焦点圆的最大半径
         * @param maxRadius 最大半径
         */
        public void setFocusCircleMaxRadius(float maxRadius){
       	  // Changes where the growing phase turns back to shrinking.
       	  this.maxRadius=maxRadius;
        }
        
        /**
         * 设置焦点圆的颜色
         * @param color 颜色
         */
        public void setFocusCircleColor(int color){
       	  // The paint is updated at once, and each new tap also resets it to this color.
       	  this.paintColor=color;
       	  mPaint.setColor(paintColor);
        }
        
        /**
         * 聚焦成功销毁焦点控件
         */
        public void setFocusCircleSuccessDismiss(){
	       	  // Stops the grow and shrink loop at the current radius, draws it green, and hides it
	       	  // after 1000 ms.
	       	  mPaint.setColor(Color.GREEN);
	       	  mHandler.removeMessages(0);
	   		  mHandler.removeMessages(1);
	   		  mHandler.sendEmptyMessageDelayed(2, 1000);
	   		  invalidate();
        }
        
        /**
         * 聚焦失败销毁焦点控件
         */
        public void setFocusCircleErrorDismiss(){
	       	  // Same as the success case, but the circle is red and it hides after 500 ms.
	       	  mPaint.setColor(Color.RED);
	       	  mHandler.removeMessages(0);
	   		  mHandler.removeMessages(1);
	   		  mHandler.sendEmptyMessageDelayed(2, 500);
	   		  invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Nothing is drawn once message 2 has set isNeedDismiss.
            if(!isNeedDismiss)
            canvas.drawCircle(centerX, centerY, radius, mPaint);
        }
	}
	
	/**
	 * 触摸事件聚焦操作
	 * @param event 触摸事件
	 */
	public void focusOnTouch(MotionEvent event) {
        try {
        	// The focus square is 1.2 x 300 = 360 units wide and the metering square is 600, both
        	// in camera area coordinates. Any exception, including having no open camera, shows
        	// the red circle.
        	Rect focusRect = calculateTapArea(event.getX(),event.getY(), 1.2f);
            Rect meteringRect = calculateTapArea(event.getX(),event.getY(), 2f);
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            // Areas are set only when the device supports at least one; the weight of 1000 is the
            // top of the 1..1000 range.
            if (parameters.getMaxNumFocusAreas() > 0) {
                List<Camera.Area> focusAreas = new ArrayList<>();
                focusAreas.add(new Camera.Area(focusRect, 1000));
                parameters.setFocusAreas(focusAreas);
            }
            if (parameters.getMaxNumMeteringAreas() > 0) {
                List<Camera.Area> meteringAreas = new ArrayList<>();
                meteringAreas.add(new Camera.Area(meteringRect, 1000));
                parameters.setMeteringAreas(meteringAreas);
            }
            camera.setParameters(parameters);
            // The result arrives in onAutoFocus.
            camera.autoFocus(this);
        } catch (Exception e) {
            e.printStackTrace();
            focusView.setFocusCircleErrorDismiss();
        }
    }
	
	private Rect calculateTapArea(float x, float y, float coefficient) {
        float focusAreaSize = 300;
        // Example with a 1080x1416 view: a tap at its centre maps to (0,0) and gives a 360 square
        // from -180 to 180. A tap at x=0 maps to -1000 and keeps left at -1000.
        int areaSize = Float.valueOf(focusAreaSize * coefficient).intValue();
        // The tap point in the preview view is mapped into camera area coordinates, -1000..1000
        // from edge to edge of the view.
        int centerX = (int) (x/cameraSF.getWidth()*2000- 1000);
        int centerY = (int) (y/cameraSF.getHeight()*2000- 1000);
        // Left and top are held so that the whole square of areaSize stays inside the -1000..1000
        // range of camera area coordinates.
        int left = clamp(centerX - areaSize / 2, -1000, 1000 - areaSize);
        int top = clamp(centerY - areaSize / 2, -1000, 1000 - areaSize);
        RectF rectF = new RectF(left, top, left + areaSize, top + areaSize);
        return new Rect(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right), Math.round(rectF.bottom));
    }
	
	/**
	 * Reads the current preview size and needs an open camera.
	 */
	public Camera.Size getResolution() {
		Camera.Parameters params = camera.getParameters();
        Camera.Size s = params.getPreviewSize();
        return s;
    }
	
	/**
	 * Caps at max first, then raises to min.
	 */
	private int clamp(int x, int min, int max) {
        if (x > max)
            return max;
        if (x < min)
            return min;
        return x;
    }
	
	/**
	 * 
	 * @param cameraId 0是后置,1是前置摄像头
	 * @param camera
	 */
	public void setCameraDisplayOrientation(int cameraId, android.hardware.Camera camera) {
	    // Example: a back camera mounted at 90 with rotation 0 gives 90. A front camera at 270
	    // gives 270, and after the mirror step 90.
	    android.hardware.Camera.CameraInfo info =
	            new android.hardware.Camera.CameraInfo();
	    android.hardware.Camera.getCameraInfo(cameraId, info);
	 
	    int rotation = getWindowManager().getDefaultDisplay()
	            .getRotation();
	    int degrees = 0;
	    switch (rotation) {
	        case Surface.ROTATION_0:
	        	degrees = 0;
	        	break;
	        case Surface.ROTATION_90:
	        	degrees = 90;
	        	break;
	        case Surface.ROTATION_180:
	        	degrees = 180;
	        	break;
	        case Surface.ROTATION_270:
	        	degrees = 270;
	        	break;
	        default:
	        	break;
	        
	    }
	 
	    int result;
	    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
	        result = (info.orientation + degrees) % 360;
	        result = (360 - result) % 360;  // compensate the mirror前置
	    } else {  // back-facing
	        // Adding 360 keeps the value non-negative before the modulo, e.g. 90-270+360 = 180.
	        result = (info.orientation - degrees + 360) % 360;  //后置
	    }
	    camera.setDisplayOrientation(result);
	}
	
	/**
	 * 拍照图片方向适配
	 * @param cameraId 相机ID
	 * @param bitmap 原始图片
	 * @return 旋转(前置时镜像)后的图片
	 */
	public Bitmap setTakePictureOrientation(int cameraId,Bitmap bitmap){
		// Rotates by the sensor mounting angle only, not the current display rotation, so a
		// 1280x720 frame at 90 degrees becomes 720x1280. The front camera is also flipped left to
		// right after the rotation.
		Bitmap newBitmap=null;
		android.hardware.Camera.CameraInfo info =
	            new android.hardware.Camera.CameraInfo();
	    android.hardware.Camera.getCameraInfo(cameraId, info);
	    Matrix matrix=new Matrix();
	    matrix.postRotate(info.orientation);
	    if(info.facing==Camera.CameraInfo.CAMERA_FACING_FRONT){
	       //前置摄像头水平镜像
	       matrix.postScale(-1,1);
	    }
	    newBitmap=Bitmap.createBitmap(bitmap, 0, 0,  bitmap.getWidth(),  bitmap.getHeight(), matrix, true);
		return newBitmap;
	}
	
	/**
	 * 获取宽度不小于minWidth的最小预览尺寸(没有时取最小尺寸)
	 * @param list 支持的尺寸列表
	 * @param minWidth 最小宽度
	 * @return Size
	 */
	public Size getPropPreviewSize(List<Size> list, int minWidth){
        // Sorts the caller's list in place by width ascending and ignores height in the order.
        Collections.sort(list, new Comparator<Size>() {
            @Override
            public int compare(Size lhs, Size rhs) {
                if (lhs.width == rhs.width) {
                    return 0;
                } else if (lhs.width > rhs.width) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });

        int i = 0;
        for (Size s : list) {
            if (s.width >= minWidth) {
                break;
            }
            i++;
        }
        // No width reached minWidth, so index 0, the narrowest size, is used; an empty list throws
        // when read.
        if (i == list.size()) {
            i = 0;
        }
        return list.get(i);
    }
	
	/**
	 * 获取宽度不小于minWidth的最小图片尺寸(没有时取最小尺寸)
	 * @param list 支持的尺寸列表
	 * @param minWidth 最小宽度
	 * @return Size
	 */
	public Size getPropPictureSize(List<Size> list, int minWidth){
      // Uses the same width order and fallback as getPropPreviewSize, applied to picture sizes.
      Collections.sort(list, new Comparator<Size>() {
            @Override
            public int compare(Size lhs, Size rhs) {
                if (lhs.width == rhs.width) {
                    return 0;
                } else if (lhs.width > rhs.width) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
      
      int i = 0;
      for (Size s : list) {
          if (s.width >= minWidth) {
              break;
          }
          i++;
      }
      if (i == list.size()) {
          i = 0;
      }
      return list.get(i);
	}

	/**
	 * 按屏幕尺寸适配预览尺寸
	 * @param parametes 相机参数
	 * @return Size
	 */
	public Size setPreviewSize(Parameters parametes){
        // Camera sizes are landscape, so a size's width is compared with the screen's y and its
        // height with the screen's x. The choice goes in order: exact match, then the first size
        // matching one side, then a later one-side match with a smaller dimension, then the
        // largest size. A null list gives null.
        List<Size> localSizes = parametes.getSupportedPreviewSizes();
        if (localSizes != null) {
        	Size biggestSize = null;  //最大尺寸
    		Size fitSize = null;      //与屏幕完全匹配的尺寸
    		Size targetSize = null;
    		Size targetSiz2 = null;
    		int cameraSizeLength = localSizes.size();
    		for (int n = 0; n < cameraSizeLength; n++) {
    			Size size = localSizes.get(n);
    			if (biggestSize == null) {
    				biggestSize = size;
    			} else if (size.width >= biggestSize.width && size.height >= biggestSize.height) {
    				biggestSize = size;
    			}
    			Point screenWH=StephenToolUtils.getScreenWHToPoint(curActivity);
    			if (size.width == screenWH.y && size.height == screenWH.x) {
    				fitSize = size;
    			}else if(size.width == screenWH.y || size.height == screenWH.x){
    				if(targetSize==null)
    				   targetSize=size;
    				else{
    					if(size.width < screenWH.y || size.height < screenWH.x)
    					  targetSiz2=size;
    				}
    			}
    		}
    		if (fitSize == null){
    			fitSize=targetSize;
    		}
    		if(fitSize==null){
    			fitSize=targetSiz2;
    		}
    		if(fitSize==null){
    			fitSize=biggestSize;
    		}
    		return fitSize;
        }
        return null;
	}
	
	/**
	 * 按预览尺寸比例适配图片尺寸
	 * @param parametes 相机参数
	 * @return Size
	 */
	public Size setPictureSize(Parameters parametes){
        // Picks the largest size that has exactly the preview's aspect ratio and is at least as
        // large on both sides, and falls back to the largest size. A null list gives null.
        List<Size> localSizes = parametes.getSupportedPictureSizes();
        if (localSizes != null) {
        	Size biggestSize = null;   //最大尺寸
			Size fitSize = null;       //与预览比例一致的尺寸
			Size previewSize = parametes.getPreviewSize();//获得预览界面尺寸
			float previewRatio = 0;
			if (previewSize != null) {
				previewRatio = (float) previewSize.width / previewSize.height;
			}
			int cameraSizeLength = localSizes.size();
			for (int n = 0; n < cameraSizeLength; n++) {
				Size size = localSizes.get(n);
				if (biggestSize == null) {
					biggestSize = size;
				} else if (size.width >= biggestSize.width && size.height >= biggestSize.height) {
					biggestSize = size;
				}
				
				if (previewRatio > 0 && size.width >= previewSize.width && size.height >= previewSize.height) {
					float sizeRatio = (float) size.width / size.height;
					// Exact float equality works for identical fractions: 1920/1080 and 1280/720
					// both reduce to 16/9 and give the same float, while 4032x3024 never matches.
					if (sizeRatio == previewRatio) {
						if (fitSize == null) {
							fitSize = size;
						} else if (size.width >= fitSize.width && size.height >= fitSize.height) {
							fitSize = size;
						}
					}
				}
			}
			if(fitSize==null){
				fitSize=biggestSize;
			}
			
			return fitSize;
        }
        return null;
	}
}
