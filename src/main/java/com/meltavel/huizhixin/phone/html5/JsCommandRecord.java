/*
 * Lets a web page record audio, upload the recording, fetch a remote recording into a local cache
 * and control its playback, replying to each command through a JsCommandResultCallBack. Recording
 * is asynchronous: the recorder's callbacks post message codes to the activity's mainHandler, and
 * those codes become replies only when the messages are handed to disposeRecordHandlerMsg. A
 * successful stop there builds a signed upload request that the activity sends. Its outcome is
 * reported through uploadRecordWebServerSuccess or uploadRecordWebServerFailure. One recorder, one
 * player and one callbackContext are shared by all commands, and each new command replaces that
 * callback.
 */
package com.meltavel.huizhixin.phone.html5;

import android.os.Message;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.britevo.library.activity.BaseActivity;
import com.britevo.library.utils.JsonUtil;
import com.britevo.library.utils.NetworkUtil;
import com.britevo.library.utils.StephenToolUtils;
import com.britevo.library.utils.Utils;
import com.meltavel.huizhixin.library.html5.JsCommandResultCallBack;
import com.meltavel.huizhixin.phone.R;
import com.meltavel.huizhixin.phone.bean.BeanRequestUploadRecordFile;
import com.meltavel.huizhixin.phone.bean.BeanResponseLoginBase;
import com.meltavel.huizhixin.phone.bean.BeanResponseUploadRecordFile;
import com.meltavel.huizhixin.phone.config.DefaultConfig;
import com.meltavel.huizhixin.phone.tool.StephenAudioPlayer;
import com.meltavel.huizhixin.phone.tool.StephenUserInfoTool;
import com.meltavel.huizhixin.phone.tool.StephenVoAACRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class JsCommandRecord {
	private BaseActivity baseActivity;
	/**
	 * Every command overwrites this before acting, so later asynchronous results (start and stop
	 * messages, upload replies, download replies) go to whichever command's callback was stored
	 * last.
	 */
	private JsCommandResultCallBack callbackContext;
	private StephenAudioPlayer stephenAudioPlayer = null;
	private StephenVoAACRecorder stephenAudioRecorder = null;
	private String recordFileFolder = StephenToolUtils.getSD_CardRootPath() + File.separator + "HuiZhiXin" + File.separator + "RecordAudio";
	private String recordFileName = "recordAudio";
	private String recordFileSuffix = ".aac";
	/**
	 * Start replaces this initial value with a timestamped path, and the stop-success upload reads
	 * it, so start must come before stop for the upload to send the new file.
	 */
	private String recordFilePath = recordFileFolder + File.separator + recordFileName+recordFileSuffix;
	/**
	 * This is only a default; downloadRecordCommand replaces it with a name derived from each URL.
	 */
	private String cacheRecordPath=recordFileFolder + File.separator + "cachePlayRecord" + recordFileSuffix;
	
	// 主线程Handler专用变量
	private static final int StartRecordSuccess = 1;
	private static final int StartRecordFailure = 2;
	private static final int StopRecordSuccess = 3;
	private static final int StopRecordFailure = 4;


	public JsCommandRecord(BaseActivity baseActivity) {
		this.baseActivity = baseActivity;
	}

	/**
	 * 开始录音
	 * 
	 * @return
	 * @throws JSONException
	 */
	public boolean startRecordCommand(JsCommandResultCallBack callBackContext)
			throws JSONException {
		boolean result=false;
		callbackContext = callBackContext;
		System.out.println("==============开始录音==============>");
		// Without a connection, nothing is recorded: the callback gets an error and false is
		// returned.
		if (NetworkUtil.isConnected(baseActivity)) {
			if (stephenAudioPlayer != null) {
				// Any playback is reset first, so the player and the recorder are not active at
				// the same time.
				stephenAudioPlayer.resetPlayAudio();
			}
			Utils.ViewOrCreateDir(recordFileFolder);
			// A fresh millisecond timestamp gives each recording its own file, for example
			// recordAudio1234.aac, so an earlier recording is not overwritten.
			recordFilePath = recordFileFolder + File.separator + recordFileName+System.currentTimeMillis()+recordFileSuffix;
			if (stephenAudioRecorder!=null) {
				// A recording still running is stopped, unreported, so it lets go of the microphone.
				stephenAudioRecorder.stopAudioRecord(null);
			}
			stephenAudioRecorder=new StephenVoAACRecorder(recordFilePath);
			if (stephenAudioRecorder!=null) {
				// The start result arrives later through these callbacks, which only post a code.
				// The reply to the page is sent when disposeRecordHandlerMsg handles that code.
				stephenAudioRecorder.startAudioRecord(new StephenVoAACRecorder.OnStartAudioRecord(){

					@Override
					public void startAudioRecordSuccess() {
						if (baseActivity!=null) {
							baseActivity.mainHandler.sendEmptyMessage(StartRecordSuccess);
						}
					}

					@Override
					public void startAudioRecordFailure() {
						if (baseActivity!=null) {
							baseActivity.mainHandler.sendEmptyMessage(StartRecordFailure);
						}
					}});
				// True means only that the start was requested; the real success or failure comes
				// later through the handler.
				result=true;
			}else{
				if (callbackContext!=null) {
					callbackContext.error("开始录音异常!");
				}
			}
		} else {
			if (callbackContext!=null) {
				callbackContext.error("网络未连接,无法录音!");
			}
		}
		return result;
	}

	/**
	 * 结束录音
	 * @param args
	 * 
	 * @return
	 * @throws JSONException
	 */
	public boolean stopRecordCommand(JsCommandResultCallBack callBackContext, final JSONObject args)
			throws JSONException {
		boolean result=false;
		callbackContext = callBackContext;
		System.out.println("==============结束录音==============>");
		if (stephenAudioRecorder != null) {
			// Without a recorder, the callback gets an error and false is returned; stopping alone
			// sends nothing back until the handler message is processed.
			stephenAudioRecorder.stopAudioRecord(new StephenVoAACRecorder.OnStopAudioRecord() {

				@Override
				public void stopAudioRecordSuccess() {
					if (baseActivity != null) {
						Message msg = Message.obtain();
						msg.what = StopRecordSuccess;
						// The page's arguments ride in msg.obj, so the upload built in
						// disposeRecordHandlerMsg has the investigation, question and task ids.
						msg.obj = args;
						baseActivity.mainHandler.sendMessage(msg);
					}
				}

				@Override
				public void stopAudioRecordFailure() {
					if (baseActivity != null) {
						baseActivity.mainHandler.sendEmptyMessage(StopRecordFailure);
					}
				}
			});
			result = true;
		} else {
			if (callbackContext != null) {
				callbackContext.error("停止录音异常!");
			}
		}
		return result;
	}
	

	/**
	 * 处理主线程handler消息
	 * 
	 * @param msg
	 */
	public void disposeRecordHandlerMsg(Message msg) {
		switch (msg.what) {
		case StartRecordSuccess:
			if (callbackContext != null) {
				callbackContext.success("开始录音成功");
			}
			break;
		case StartRecordFailure:
			if (callbackContext != null) {
				callbackContext.error("开始录音失败!");
			}
			break;
		case StopRecordFailure:
			if (callbackContext != null) {
				callbackContext.error("停止录音失败!");
			}
			break;
		case StopRecordSuccess:
			try {
				// A null args object means no upload is sent and the callback gets no reply.
				JSONObject args  =(JSONObject) msg.obj;
				if (args!=null) {
					// The saved login user gives both the id placed in the request and the md5 key
					// used to sign the biz part.
					BeanResponseLoginBase.Biz loginUserInfo=StephenUserInfoTool.getInstance().getSaveLoginUser(baseActivity);
					BeanRequestUploadRecordFile mRequestUploadRecordFile=new BeanRequestUploadRecordFile(String.valueOf(loginUserInfo.getId()));
					// An empty rowNum string becomes 0. A missing key makes getLong or getString
					// throw, which is caught below and reported as an error.
					BeanRequestUploadRecordFile.Biz mBizUploadRecordFile=mRequestUploadRecordFile.new Biz(
					recordFileSuffix,
					args.getLong("investigationId"),
					args.getLong("questionId"),
					args.getLong("taskId"),
					(!TextUtils.isEmpty(args.getString("rowNum")))?args.getInt("rowNum"):0,
					args.getString("recordTime"),
					recordFileName,
					0);
					mRequestUploadRecordFile.setBiz(mBizUploadRecordFile, loginUserInfo.getMd5Key());
					List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
					requestParams.add(new BasicNameValuePair("params", JsonUtil
					.toJson(mRequestUploadRecordFile)));
					Map<String, File> uploadFileMap=new HashMap<String, File>();
					// The file is attached only if it exists on disk; otherwise the request still
					// goes out with an empty file map.
					if (!TextUtils.isEmpty(recordFilePath)&&Utils.isFileExits(recordFilePath)) {
						uploadFileMap.put("file", new File(recordFilePath));
					}
					// The upload is handed to the activity. This class replies again only when
					// uploadRecordWebServerSuccess or uploadRecordWebServerFailure is called.
					baseActivity.sendHttpRequestToWebServerForUpload(baseActivity, 17, DefaultConfig.getWebApiDomainPrefix() + "/recordUpload.do", requestParams, uploadFileMap, false);
				}
			} catch (Exception e) {
				if (callbackContext != null) {
					callbackContext.error("停止上传录音异常!"+e.getMessage());
				}
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 录音上传成功
	 * 
	 * @param resultStr
	 */
	public void uploadRecordWebServerSuccess(String resultStr) {
		// Unparseable text gives a generic network error. Only status "0000" with a non-null biz
		// gives success, and the biz is sent back as JSON. Any other status sends the server's own
		// status message as the error.
		BeanResponseUploadRecordFile responseUploadRecordFile = JsonUtil.fromJson(resultStr, BeanResponseUploadRecordFile.class);
		if (responseUploadRecordFile != null) {
			if ("0000".equals(responseUploadRecordFile.getStatusCode())) {
				if (responseUploadRecordFile.getBiz()!=null) {
					if (callbackContext!=null) {
						callbackContext.success(JsonUtil.toJson(responseUploadRecordFile.getBiz()));
					}
				} else {
					if (callbackContext != null) {
						callbackContext.error("返回实体为空!");
					}
				}
			} else {
				if (callbackContext != null) {
					callbackContext.error(responseUploadRecordFile.getStatusMessage());
				}
			}
		} else {
			if (callbackContext != null) {
				callbackContext.error(baseActivity.getString(R.string.NetworkLoadDataErrorStr));
			}
		}
	}

	/**
	 * 录音上传失败
	 * 
	 * @param strMsg
	 */
	public void uploadRecordWebServerFailure(String strMsg) {
		if (callbackContext != null) {
			callbackContext.error(strMsg);
		}
	}
	
	/**
	 * 获取播放录音文件
	 * @param callBackContext
	 * @param param
	 */
	public void downloadRecordCommand(JsCommandResultCallBack callBackContext,String param){
		callbackContext = callBackContext;
		if (TextUtils.isEmpty(param)) {
			if (callbackContext!=null) {
				callbackContext.error("音频文件Url缺失,准备失败!");
			}
			return;
		}
		Utils.ViewOrCreateDir(recordFileFolder);
		// The cache key is the last directory segment of the URL, not the file name: for
		// x/abc123/v.aac, subParam is x/abc123, so the file becomes cacheRecordabc123.aac.
		String subParam=param.substring(0, param.lastIndexOf("/"));
		cacheRecordPath=recordFileFolder + File.separator + "cacheRecord"+subParam.substring(subParam.lastIndexOf("/")+1)+recordFileSuffix;
	     // An existing cache file is reused without checking its contents; only a complete download
	     // is given the cache name.
	     if(Utils.isFileExits(cacheRecordPath)){
	    	 if (callbackContext!=null) {
				// On a cache hit, the reply is immediate and nothing is downloaded.
				callbackContext.success(cacheRecordPath);
			}
	     }else{
	    	HttpUtils downLoadUtil = new HttpUtils();
			// Resume is on and rename is off, so the file lands exactly at the part file, which a
			// broken download leaves to be resumed; once complete it becomes cacheRecordPath, which
			// is the path reported back.
			final File partFile = new File(cacheRecordPath + ".part");
			final File recordFile = new File(cacheRecordPath);
			downLoadUtil.download(param, partFile.getPath(), true, false,
					new RequestCallBack<File>() {

						@Override
						public void onSuccess(
								ResponseInfo<File> responseInfo) {
							// The rename happens before the reply, so the path reported to the
							// page names the finished file.
							partFile.renameTo(recordFile);
							if (callbackContext!=null) {
								callbackContext.success(cacheRecordPath);
							}
						}

						@Override
						public void onFailure(HttpException error,
								String strMsg) {
							// On failure, the part file stays in place, and a later call with the
							// same URL resumes into it.
							if (callbackContext != null) {
								callbackContext.error("音频文件准备异常!"
										+ strMsg);
							}
						}
			});
	     }
	}

	/**
	 * 开始播放录音
	 * 
	 * @return
	 * @throws JSONException
	 */
	public boolean playRecordCommand(JsCommandResultCallBack callBackContext,
			String param) throws JSONException {
		// Result starts true and is cleared only on the failure branches; a successful start sends
		// no reply from this method.
		boolean result=true;
		callbackContext = callBackContext;
		if (stephenAudioPlayer!=null) {
			// Any current player is reset before being replaced, so at most one player holds audio
			// at a time.
			stephenAudioPlayer.resetPlayAudio();
		}
		stephenAudioPlayer=new StephenAudioPlayer(null, callbackContext, param);
		if (stephenAudioPlayer != null) {
			// A new player is started with true; rePlayRecordCommand passes false to continue the
			// existing one after a pause.
			if (!stephenAudioPlayer.playAudio(true)) {
				if (callbackContext != null) {
					callbackContext.error("开始播放录音失败!");
				}
				result= false;
			}
		} else {
			if (callbackContext != null) {
				callbackContext.error("开始播放录音异常!");
			}
			result= false;
		}
		return result;
	}

	/**
	 * 暂停播放录音
	 * 
	 * @return
	 * @throws JSONException
	 */
	public boolean pausePlayRecordCommand(JsCommandResultCallBack callBackContext)
			throws JSONException {
		boolean result=false;
		callbackContext = callBackContext;
		if (stephenAudioPlayer != null) {
			// With no player yet, the callback gets an error; after a stop, the player object is
			// kept, so pause is still attempted on it.
			if (stephenAudioPlayer.pauseAudio()) {
				if (callbackContext != null) {
					callbackContext.success("pause play record success");
				}
				result=true;
			} else {
				if (callbackContext != null) {
					callbackContext.error("暂停播放录音失败!");
				}
			}
		} else {
			if (callbackContext != null) {
				callbackContext.error("暂停播放录音异常!");
			}
		}
        return result;
	}
	
	/**
	 * 继续播放录音
	 * 
	 * @return
	 * @throws JSONException
	 */
	public boolean rePlayRecordCommand(JsCommandResultCallBack callBackContext)
			throws JSONException {
		boolean result=false;
		callbackContext = callBackContext;
		if (stephenAudioPlayer != null) {
			if (stephenAudioPlayer.playAudio(false)) {
				if (callbackContext != null) {
					callbackContext.success("replay record success");
				}
				result=true;
			} else {
				if (callbackContext != null) {
					callbackContext.error("继续播放录音失败!");
				}
			}
		} else {
			if (callbackContext != null) {
				callbackContext.error("继续播放录音异常!");
			}
		}
        return result;
	}

	/**
	 * 停止播放录音
	 * 
	 * @return
	 * @throws JSONException
	 */
	public boolean stopPlayRecordCommand(
			JsCommandResultCallBack callBackContext) throws JSONException {
		boolean result=false;
		callbackContext = callBackContext;
		if (stephenAudioPlayer!=null) {
			// The player is reset but not cleared, so a later rePlayRecordCommand or
			// pausePlayRecordCommand still reaches the same player rather than its null branch.
			if (stephenAudioPlayer.resetPlayAudio()) {
				if (callbackContext!=null) {
					callbackContext.success("stop play record success");
				}
				result=true;
			}else{
				if (callbackContext!=null) {
					callbackContext.error("停止播放录音失败!");
				}
			}
		}else {
			if (callbackContext!=null) {
				callbackContext.error("停止播放录音异常!");
			}
		}
		return result;
	}
}
