/*
 * Lets the user pick one or several JPEG/PNG images from the device media store, shown first as a
 * grid of folders and then as a grid of one folder's images. initializeFunction reads the mode and
 * limit from the intent, builds the title bar and grid, and queries the media store on a
 * background thread, grouping image paths by parent folder name into mGroupMap. The thread then
 * messages mainHandler, whose callback closes the progress dialog and builds the folder view.
 * Tapping a folder switches the grid to ChildAdapter; back from there returns to the folder view,
 * and back from the folder view cancels. In multi mode, selections live per folder in
 * mSelectAllMap, sumSelect tracks the count across folders, and the right title button returns
 * every selected path; in single mode one tap returns that path at once.
 */
package com.meltavel.huizhixin.library.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britevo.library.activity.BaseActivity;
import com.britevo.library.utils.StephenToolUtils;
import com.britevo.library.views.StephenCommonTopTitleView;
import com.meltavel.huizhixin.library.R;
import com.meltavel.huizhixin.library.tool.StephenLocalImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PicSelectorActivity extends BaseActivity {

	/**
	 * Intent keys: ParamMulti is a boolean and ParamMaxCount an int read at startup; ResultSelect
	 * carries a single String in single mode but a String ArrayList in multi mode.
	 */
	public static final String ParamMulti="isMulti";
	public static final String ParamMaxCount="maxCount";
	public static final String ResultSelect="resultSelect";
	
	//内置控件模块
	private StephenCommonTopTitleView titleSetting;
	//其他相关的控件列表 使用视图模式的列表形式展示图片
	private GridView pic_GridV;
	private ProgressDialog mProgressDialog;
	//当前已选中数目，最大允许选中数目，是否为多选
	private int sumSelect=0;
	/**
	 * Any value of 0 or below, including the default -1, turns off every limit check, because each
	 * check first tests maxCount>0.
	 */
	private int maxCount=-1;
	private boolean isMulti=false;
	//数据集合类主键是图片所在文件夹名，值是文件夹中所有图片实体地址
	private HashMap<String, List<String>> mGroupMap=new HashMap<String, List<String>>();
	//组合显示以文件夹为单位的数据集合，子项显示即采用值
	private List<String> mChildList;
	//组合显示以文件夹为单位,双层map，外层键为文件夹名字, 值为 内层键为图片实体地址，值为此图片是否为选中状态;
	private HashMap<String, HashMap<String, Boolean>> mSelectAllMap;
	//当前文件夹的选中状态缓存
	private HashMap<String, Boolean> mSelectOnceMap;
	//文件夹展示的适配集合
	private List<EntityPicFolder> mGroupList;
	//文件夹视图模式的适配器
	private GroupAdapter groupAdapter;
	//当前展示视图模式 true是文件夹视图模式   false是子项视图模式
	private boolean isGroup=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainInitMethod(this);
	}

	@Override
	protected void initializeFunction() {
		// Without an intent the defaults stay: single mode and no limit.
		if(getIntent()!=null){
			isMulti=getIntent().getBooleanExtra(ParamMulti, false);
			maxCount=getIntent().getIntExtra(ParamMaxCount, -1);
		}
		//视图界面
		LinearLayout mainLy=new LinearLayout(this);
		mainLy.setOrientation(LinearLayout.VERTICAL);
		//标题部分
		titleSetting=new StephenCommonTopTitleView(this);
		titleSetting.setTitleLeftText("返回");
		titleSetting.setTitleCenterText("选择图片");
		// The right button text is only set in multi mode; its visibility is switched later by the
		// two view builders.
		if(isMulti){
			titleSetting.setTitleRightText("完成");
		}
		mainLy.addView(titleSetting.getTopTitleView(), LayoutParams.MATCH_PARENT, StephenToolUtils.dip2px(this, StephenCommonTopTitleView.TitleHeightForDp));
		//中间视图
		pic_GridV=new GridView(this);
		// A transparent selector drawable hides the grid's default pressed highlight.
		GradientDrawable listSelectorShape=new GradientDrawable();
		listSelectorShape.setColor(Color.TRANSPARENT);
		pic_GridV.setSelector(listSelectorShape);
		pic_GridV.setCacheColorHint(Color.TRANSPARENT);
		pic_GridV.setColumnWidth(StephenToolUtils.dip2px(this, 50));
		pic_GridV.setGravity(Gravity.CENTER);
		pic_GridV.setHorizontalSpacing(StephenToolUtils.dip2px(this, 10));
		pic_GridV.setVerticalSpacing(StephenToolUtils.dip2px(this, 10));
		// Fixed at three columns that stretch to fill the width, so the 50dp column width only
		// serves as a base for stretching.
		pic_GridV.setNumColumns(3);
		pic_GridV.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		mainLy.addView(pic_GridV, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		setContentView(mainLy);
		//先判断是否存在SDCard
		if(StephenToolUtils.isHaveSDCard()){
			//显示加载对话框
			mProgressDialog = ProgressDialog.show(this, null, "正在加载...");
			//使用线程进行加载
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Sorting by DATE_MODIFIED ascending puts the oldest image of each folder
					// first, and that first path later becomes the folder's cover via
					// value.get(0).
					Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					ContentResolver mContentResolver = PicSelectorActivity.this.getContentResolver();
					Cursor mCursor = mContentResolver.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE+"=? or "
					+ MediaStore.Images.Media.MIME_TYPE + "=?", new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED);
					while (mCursor.moveToNext()) {
						// 获取图片的路径
						String path = mCursor.getString(mCursor .getColumnIndex(MediaStore.Images.Media.DATA));
						//获取该图片的父路径名
						String parentName = new File(path).getParentFile().getName();
						//根据父路径名将图片放入到mGroupMap中
						if (!mGroupMap.containsKey(parentName)) {
							List<String> chileList = new ArrayList<String>();
							chileList.add(path);
							mGroupMap.put(parentName, chileList);
						} else {
							List<String> chileList = mGroupMap.get(parentName);
							chileList.add(path);
						}
					}
					mCursor.close();
					// The message's what value is not read; disposeMainHandlerCallMethod reacts to
					// any message by building the folder view from the filled mGroupMap.
					mainHandler.sendEmptyMessage(1);
				}
			}).start();
			
			// Registered only when external storage exists, since otherwise the screen closes.
			pic_GridV.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// In child view this listener does nothing; taps there are handled by the
					// click listener each ChildAdapter cell puts on its image.
					if(isGroup){
						String folderName=mGroupList.get(position).getFolderName();
						mChildList=mGroupMap.get(folderName);
						if(isMulti){
							if(mSelectAllMap==null){
								mSelectAllMap=new HashMap<String,HashMap<String,Boolean>>();
							}
							//尝试获取当前点击过的项目缓存
							mSelectOnceMap = mSelectAllMap.get(folderName);
							//如果还没有缓存
							if(mSelectOnceMap==null){
								//初始化单个缓存容器后放入缓存容器的主容器中
								mSelectAllMap.put(folderName, mSelectOnceMap=new HashMap<String, Boolean>());
							}
							//总数中去掉本文件夹已选的数目，本文件夹的已选数目由mSelectOnceMap计数
							sumSelect-=mSelectOnceMap.size();
						}
						// Example: folders A with 2 and B with 1 selected give sumSelect 3 in
						// folder view; opening A subtracts 2, leaving 1. mSelectOnceMap is the
						// same map object stored in mSelectAllMap, so later toggles write straight
						// into the overall cache.
						createFolderChildView();
					}
				}
			});
		}else{
			// No storage: show a hint, then close the screen after 2000 ms through the handler.
			StephenToolUtils.showShortHintInfo(this, "抱歉,暂无外部存储,无法拍照!");
			mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					backToPrevActivity();
				}
			}, 2000);
		}
		
		//标题栏响应事件
		titleSetting.setTitleLeftClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				backBtnClickResponse();
			}
		});
		titleSetting.setTitleRightClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// In multi mode the button is visible only in folder view, so results are sent
				// only from there, after sumSelect and labels are rebuilt.
				if(titleSetting.getTitleRightVisibility()==View.VISIBLE){
					Intent resultData=new Intent();
					// This is null when no folder was ever opened, because mSelectAllMap is
					// created only on the first folder tap.
					resultData.putStringArrayListExtra(ResultSelect, getChildSelectItems());
					setResult(Activity.RESULT_OK, resultData);
					backToPrevActivity();
				}
			}
		});
	}
	
	/**创建文件夹组合视图*/
	private void createFolderGroupView(){
		//计数全部初始化0
		sumSelect=0;
		//判断mGroupMap集合中是否存在图片文件夹分组
		if(mGroupMap.size()!=0){
			//初始化操作集合
			if(mGroupList==null){
				// The list is created once and then cleared and refilled, so the adapter built
				// below keeps pointing at current data.
				mGroupList=new ArrayList<EntityPicFolder>();
			}
			//清空所有图片实体标题
			mGroupList.clear();
			//遍历图片集合，每一个实例创建一个对应的字段实体，并添加到图片字段实体集合中，如果是多选，需要计数所有已选择实体的总和
			for(Map.Entry<String, List<String>> map:mGroupMap.entrySet()){
				// sumSelect is recomputed here from every folder's stored selections, which undoes
				// the subtraction made when a folder was opened.
				if(map!=null){
					List<String> value=map.getValue();
					if(isMulti){
						// Null for a folder never opened; it counts as 0.
						List<String> mSelectList=getChildSelectItems(map.getKey());
						// Multi-mode label is selected/total, e.g. "2/15"; single mode shows only
						// the total, e.g. "15".
						mGroupList.add(new EntityPicFolder(map.getKey(), Integer.toString(mSelectList==null?0:mSelectList.size())+"/"+Integer.toString(value.size()), value.get(0)));
						//计数全部已选中的总数
						sumSelect+=mSelectList==null?0:mSelectList.size();
					}else{
						mGroupList.add(new EntityPicFolder(map.getKey(), Integer.toString(value.size()), value.get(0)));
					}
				}
			}
			//初始化适配器
			if(groupAdapter==null){
				// Created once and reused with the same mGroupList reference; setAdapter below
				// makes the grid redraw with the refilled list.
				groupAdapter=new GroupAdapter(this, mGroupList);
			}
			//初始化当前状态正在显示文件夹组合视图
			isGroup=true;
			//先设置当前的适配器
			pic_GridV.setAdapter(groupAdapter);
			//多选模式下显示完成按钮，并在标题栏显示已选数量
			if(isMulti){
				titleSetting.setTitleRightVisibility(View.VISIBLE);
				// Example: 3 selected with a limit of 9 shows "选择图片(3/9)"; with no limit it shows
				// "选择图片(3)".
				if(maxCount>0){
					titleSetting.setTitleCenterText("选择图片("+sumSelect+"/"+maxCount+")");
				}else{
					titleSetting.setTitleCenterText("选择图片("+sumSelect+")");
				}
			}
		}
	}
	
	/**创建子项模式组合控件*/
	private void createFolderChildView(){
		// If the folder lookup gave no list, the grid stays in folder view.
		if(mChildList!=null){
			//更改状态为非组合模式
			isGroup=false;
			//设置子项适配器
			pic_GridV.setAdapter(new ChildAdapter(this, mChildList));
			//多选模式下隐藏完成按钮并提示选择
			if(isMulti){
				// Hidden in child view so results cannot be returned until the folder view
				// recounts sumSelect.
				titleSetting.setTitleRightVisibility(View.INVISIBLE);
				titleSetting.setTitleCenterText("请选择图片");
			}
		}
	}

	/**
	 * 获取指定组合项中已选中图片结果数据列表
	 * @param keyName mSelectAllMap的键名
	 * */
	private ArrayList<String> getChildSelectItems(String keyName){
		// Returns null, not an empty list, when no cache exists for this folder; callers treat
		// null as zero.
		ArrayList<String> mSelectList=null;
		if(mSelectAllMap!=null){
			//尝试获取当前点击过的项目缓存
			HashMap<String, Boolean> mSelectOnceMap = mSelectAllMap.get(keyName);
			if(mSelectOnceMap!=null){
				mSelectList=new ArrayList<String>();
				for(Map.Entry<String, Boolean> mSelectEntity:mSelectOnceMap.entrySet()){
					// Only put(path, true) ever adds entries and deselection removes them, so
					// every stored value is true in practice.
					if(mSelectEntity.getValue()){
						mSelectList.add(mSelectEntity.getKey());
					}
				}
			}
		}
		return mSelectList;
	}
	
	/**
	 * 获取多级缓存数据中全部已选中的图片结果数据列表
	 * */
	private ArrayList<String> getChildSelectItems(){
		// Collects selections across all folders in HashMap iteration order, not the order the
		// user tapped; null if no folder was ever opened.
		ArrayList<String> mSelectList=null;
		if(mSelectAllMap!=null){
			mSelectList=new ArrayList<String>();
			//遍历多层缓存
			for(Map.Entry<String, HashMap<String, Boolean>> mSelectAllOnce:mSelectAllMap.entrySet()){
				if(mSelectAllOnce!=null){
					HashMap<String, Boolean> mSelectOnceMap = mSelectAllOnce.getValue();
					if(mSelectOnceMap!=null){
						for(Map.Entry<String, Boolean> mSelectEntity:mSelectOnceMap.entrySet()){
							if(mSelectEntity.getValue()){
								mSelectList.add(mSelectEntity.getKey());
							}
						}
					}
				}
			}
		}
		return mSelectList;
	}
	
	/**
	 * 组合视图的适配器类
	 * */
	class GroupAdapter extends BaseAdapter{

		/**上下文*/
		private Context context;
		/**对应的图片及文件夹名的字段实体集合*/
		private List<EntityPicFolder> groupList;

		/**
		 * 构造器
		 * @param context 上下文
		 * @param groupList 对应的图片及文件夹名的字段实体集合
		 * */
		public GroupAdapter(Context context,List<EntityPicFolder> groupList){
			this.context=context;
			this.groupList=groupList;
		}
		
		@Override
		public int getCount() {
			return groupList.size();
		}

		@Override
		public Object getItem(int position) {
			return groupList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Cells are built once and reused: new views only when convertView is null, otherwise
			// the holder stored in the tag is reused.
			GroupViewHolder viewHolder=null;
			//复用代码判断
			if(convertView==null){
				//常规显示视图
				RelativeLayout pic_group_Ry=new RelativeLayout(context);
				//展示图片相关组件
				FrameLayout topFy=new FrameLayout(context);
				// Generated ids are needed so the RELATIVE BELOW rule on the title can point at
				// topFy.
				topFy.setId(StephenToolUtils.generateViewId());
				pic_group_Ry.addView(topFy, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				ImageView  group_countImgV=new ImageView(context);
				group_countImgV.setId(StephenToolUtils.generateViewId());
				group_countImgV.setScaleType(ScaleType.FIT_XY);
				// Placeholder bitmap shown until the loader fills in the real image.
				group_countImgV.setImageBitmap(StephenToolUtils.getBitmapFromResId(context, R.drawable.pic_default_none));
				//使用封装好的方法设置背景
				StephenToolUtils.setBackgroundAllVersion(group_countImgV, StephenToolUtils.bitmapToDrawable(StephenToolUtils.getBitmapFromResId(context, R.drawable.pic_albums_bg)));
				// Padding insets the photo inside the album frame background set just above.
				group_countImgV.setPadding(StephenToolUtils.dip2px(context, 20), StephenToolUtils.dip2px(context, 18), StephenToolUtils.dip2px(context, 20), StephenToolUtils.dip2px(context, 30));
				topFy.addView(group_countImgV, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, StephenToolUtils.dip2px(context, 150)));
				//图片统计
				TextView group_countT=new TextView(context);
				group_countT.setId(StephenToolUtils.generateViewId());
				group_countT.setGravity(Gravity.CENTER);
				// Placeholder text, replaced with the folder's label on every bind.
				group_countT.setText("0/0");
				group_countT.setTextSize(16);
				group_countT.setTextColor(Color.parseColor(StephenToolUtils.MasterColorHex));
				group_countT.setSingleLine(true);
				group_countT.setPadding(StephenToolUtils.dip2px(context, 5), 0, StephenToolUtils.dip2px(context, 5), 0);
				GradientDrawable group_countBgShape=new GradientDrawable();
				group_countBgShape.setColor(Color.parseColor(StephenToolUtils.MasterFontColorHex));
				group_countBgShape.setCornerRadius(StephenToolUtils.dip2px(context, 6));
				group_countBgShape.setStroke(StephenToolUtils.dip2px(context, 1), Color.parseColor(StephenToolUtils.MasterColorHex));
				StephenToolUtils.setBackgroundAllVersion(group_countT, group_countBgShape);
				FrameLayout.LayoutParams group_countLp=new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
				group_countLp.setMargins(0, 0, 0, StephenToolUtils.dip2px(context, 10));
				topFy.addView(group_countT, group_countLp);
				//文件夹名
				TextView group_titleT=new TextView(context);
				group_titleT.setId(StephenToolUtils.generateViewId());
				group_titleT.setGravity(Gravity.CENTER);
				group_titleT.setText("0/0");
				group_titleT.setTextSize(16);
				group_titleT.setTextColor(Color.parseColor(StephenToolUtils.MasterColorHex));
				group_titleT.setSingleLine(true);
				RelativeLayout.LayoutParams group_titleLp=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				group_titleLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				group_titleLp.addRule(RelativeLayout.BELOW, topFy.getId());
				pic_group_Ry.addView(group_titleT, group_titleLp);
				//设置复用代码
				convertView=pic_group_Ry;
				viewHolder=new GroupViewHolder(group_countImgV, group_countT, group_titleT);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(GroupViewHolder) convertView.getTag();
			}
			EntityPicFolder picFolder=groupList.get(position);
			viewHolder.groupCountImgV.setScaleType(ScaleType.FIT_XY);
			// Loaded on each bind, since a reused cell may still show another folder's cover.
			StephenLocalImageLoader.getInstance().loadImage(picFolder.getTopImagePath(), viewHolder.groupCountImgV);
			//文件夹名
			if(viewHolder.groupTitleT!=null){
				viewHolder.groupTitleT.setVisibility(View.VISIBLE);
				viewHolder.groupTitleT.setText(picFolder.getFolderName());
			}
			//图片统计
			if(viewHolder.groupCountT!=null){
				viewHolder.groupCountT.setVisibility(View.VISIBLE);
				// The label was already built in createFolderGroupView, e.g. "2/15".
				viewHolder.groupCountT.setText(picFolder.getImageCounts());
			}
			return convertView;
		}
		
		/**封装用于保存控件的内部类*/
		class GroupViewHolder{
			/**图片控件*/
			ImageView groupCountImgV;
			/**图片统计控件*/
			TextView groupCountT;
			/**文件夹名控件*/
			TextView groupTitleT;
			
			/**
			 * 初始化方法
			 * @param groupCountImgV 图片控件
			 * @param groupCountT 图片统计控件
			 * @param groupTitleT 文件夹名控件
			 * */
			public GroupViewHolder(ImageView groupCountImgV,TextView groupCountT,TextView groupTitleT){
				//初始化
				this.groupCountImgV=groupCountImgV;
				this.groupCountT=groupCountT;
				this.groupTitleT=groupTitleT;
			}
		}
	}
	/**
	 * 子项视图的适配器类
	 * */
	class ChildAdapter extends BaseAdapter{

		/**上下文*/
		private Context context;
		/**展示的图片路径数据*/
		private List<String> childList;

		/**
		 * 构造器
		 * @param context 上下文
		 * @param childList 展示的图片路径数据
		 * */
		public ChildAdapter(Context context,List<String> childList){
			this.context=context;
			this.childList=childList;
		}
		
		@Override
		public int getCount() {
			return childList.size();
		}

		@Override
		public Object getItem(int position) {
			return childList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChildViewHolder viewHolder=null;
			//复用代码判断
			if(convertView==null){
				//常规显示视图
				FrameLayout pic_child_Fy=new FrameLayout(context);
				// Keeps the cell's children from taking focus from the grid.
				pic_child_Fy.setDescendantFocusability(FrameLayout.FOCUS_BLOCK_DESCENDANTS);
				//展示图片相关组件
				ImageView  child_countImgV=new ImageView(context);
				child_countImgV.setId(StephenToolUtils.generateViewId());
				child_countImgV.setScaleType(ScaleType.FIT_XY);
				child_countImgV.setImageBitmap(StephenToolUtils.getBitmapFromResId(context, R.drawable.pic_default_none));
				pic_child_Fy.addView(child_countImgV, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, StephenToolUtils.dip2px(context, 100)));
				
				//多选状态组件
				CheckBox pic_child_Cb=new CheckBox(context);
				pic_child_Cb.setId(StephenToolUtils.generateViewId());
				// The checkbox ignores taps, so they reach the image's listener; its state is set
				// only from mSelectOnceMap during binding.
				pic_child_Cb.setClickable(false);
				GradientDrawable checkBoxFalseShape=new GradientDrawable();
				checkBoxFalseShape.setColor(Color.TRANSPARENT);
				checkBoxFalseShape.setSize(StephenToolUtils.dip2px(context, 18), StephenToolUtils.dip2px(context, 18));
				checkBoxFalseShape.setStroke(StephenToolUtils.dip2px(context, 1), Color.parseColor(StephenToolUtils.MasterColorHex));
				GradientDrawable checkBoxTrueShape=new GradientDrawable();
				checkBoxTrueShape.setColor(Color.RED);
				checkBoxTrueShape.setSize(StephenToolUtils.dip2px(context, 18), StephenToolUtils.dip2px(context, 18));
				checkBoxTrueShape.setStroke(StephenToolUtils.dip2px(context, 1), Color.parseColor(StephenToolUtils.MasterColorHex));
				pic_child_Cb.setButtonDrawable(StephenToolUtils.createSelector(checkBoxFalseShape, checkBoxTrueShape));
				FrameLayout.LayoutParams pic_child_CbLp=new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT|Gravity.TOP);
				pic_child_CbLp.setMargins(StephenToolUtils.dip2px(context, 5), StephenToolUtils.dip2px(context, 5), StephenToolUtils.dip2px(context, 5), StephenToolUtils.dip2px(context, 5));
				pic_child_Fy.addView(pic_child_Cb, pic_child_CbLp);
				
				//设置复用代码
				convertView=pic_child_Fy;
				viewHolder=new ChildViewHolder(child_countImgV, pic_child_Cb);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ChildViewHolder) convertView.getTag();
			}
			// Final so the click listener below can capture the path of this bind.
			final String path=childList.get(position);
			StephenLocalImageLoader.getInstance().loadImage(path, viewHolder.childCountImgV);
			// A fresh listener on each bind makes a reused cell act on its current path rather
			// than the one it was first built for.
			viewHolder.childCountImgV.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if(isMulti){
						// While a folder is open, sumSelect holds the selections of the other
						// folders only. Once they alone reach maxCount, this folder has none
						// selected, so every tap here would add one and only shows the hint.
						if(maxCount>0&&sumSelect>=maxCount){
							StephenToolUtils.showShortHintInfo(PicSelectorActivity.this, "抱歉,本次最多只可以选择"+maxCount+"张!");
						}else if(mSelectOnceMap!=null){
							if(mSelectOnceMap.containsKey(path)&&!mSelectOnceMap.get(path)){
								
							}
							//如果存在直接删除
							if(mSelectOnceMap.containsKey(path)){
								mSelectOnceMap.remove(path);
							}else{
								//如果限制了数量且已达到剩余可选数量，提示后不再添加
								if(maxCount>0&&mSelectOnceMap.size()>=maxCount-sumSelect){
									StephenToolUtils.showShortHintInfo(PicSelectorActivity.this, "抱歉,本次最多只可以选择"+maxCount+"张!");
									return;
								}
								mSelectOnceMap.put(path, true);
							}
							//刷新列表
							notifyDataSetChanged();
						}else{
							StephenToolUtils.showShortHintInfo(PicSelectorActivity.this, "抱歉,选择异常!");
						}
					}else{
						//单选直接返回当前
						Intent resultData=new Intent();
						// Single mode returns one String extra and closes immediately.
						resultData.putExtra(ResultSelect, path);
						setResult(Activity.RESULT_OK, resultData);
						backToPrevActivity();
					}
				}
			});
			//如果为多选
			if(isMulti){
				if(viewHolder.picChildCb!=null){
					viewHolder.picChildCb.setVisibility(View.VISIBLE);
					if(mSelectOnceMap!=null){
						// containsKey is checked first so a missing path gives false instead of
						// unboxing null.
						viewHolder.picChildCb.setChecked(mSelectOnceMap.containsKey(path)?mSelectOnceMap.get(path):false);
					}
				}
			}else{
				if(viewHolder.picChildCb!=null){
					// GONE rather than INVISIBLE, so the checkbox takes no space in single mode.
					viewHolder.picChildCb.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
		
		/**封装用于保存控件的内部类*/
		class ChildViewHolder{
			
			/**图片控件*/
			ImageView childCountImgV;
			/**多选操作组件*/
			CheckBox picChildCb;
			/**
			 * 初始化方法
			 * @param childCountImgV 图片控件
			 * @param picChildCb 多选操作组件
			 * */
			public ChildViewHolder(ImageView childCountImgV,CheckBox picChildCb){
				//初始化
				this.childCountImgV=childCountImgV;
				this.picChildCb=picChildCb;
			}
		}
	}

	/**
	 * 文件夹名称和图片类型的实体类
	 * */
	class EntityPicFolder{
		/**图片文件夹名*/
		private String folderName;
		/**每个文件夹内图片数量*/
		private String imageCounts;
		/**文件夹内的第一张图片的路径(用于显示图片)*/
		private String topImagePath;

		/**
		 * 构造器
		 * @param folderName 图片文件夹名
		 * @param imageCounts 每个文件夹内图片数量
		 * @param topImagePath 文件夹内的第一张图片的路径(用于显示图片)
		 * */
		public EntityPicFolder(String folderName, String imageCounts,
				String topImagePath) {
			//初始化
			this.folderName=folderName;
			// Stored as a ready-made display string, not a number.
			this.imageCounts=imageCounts;
			this.topImagePath=topImagePath;
		}

		/**
		 * 文件夹内的第一张图片的路径(用于显示图片)
		 * */
		public String getTopImagePath(){return topImagePath;}
		/**
		 * 图片文件夹名
		 * */
		public String getFolderName(){return folderName;}
		/**
		 * 每个文件夹内图片数量
		 * */
		public String getImageCounts(){return imageCounts;}
	}

	/**
	 * From folder view the screen cancels and defers to the base class; from child view it
	 * rebuilds the folder view and returns false instead of the base result.
	 */
	@Override
	public boolean backCheckOperation() {
		boolean isGoBack=false;
		if(isGroup){
			setResult(Activity.RESULT_CANCELED);
			isGoBack=super.backCheckOperation();
		}else{
			createFolderGroupView();
		}
		return isGoBack;
	}

	/**
	 * Runs after the loader thread's message; the dialog reference is cleared so it is dismissed
	 * at most once.
	 */
	@Override
	protected void disposeMainHandlerCallMethod(Message msg) {
		//清除加载框
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		//初始化文件夹模式并加载
		createFolderGroupView();
	}


}
