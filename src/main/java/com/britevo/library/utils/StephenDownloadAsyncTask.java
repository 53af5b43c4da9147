package com.britevo.library.utils;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads downloadUrl to saveFilePath off the UI thread. The result is one of the three status
 * strings, which onPostExecute turns into a callback message.
 */
public class StephenDownloadAsyncTask extends AsyncTask<String, Integer, String>
{
	private String downloadUrl;
	private String saveFilePath;
	private DownloadCallback downCallBack = null;
	private final String NetFail = "NetFail";
	private final String Success = "Success";
	private final String Fail = "Fail";
	private HttpURLConnection urlConn;
	private boolean isCancel = false;// 是否被取消下载的标记

	public StephenDownloadAsyncTask(String downloadUrl, String saveFilePath, DownloadCallback downloadCallback)
	{
		this.downCallBack = downloadCallback;
		this.downloadUrl = downloadUrl;
		this.saveFilePath = saveFilePath;
	}

	@Override
	protected void onPreExecute()
	{
		downCallBack.onDownloadPrepare();// 下载准备工作回调
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params)
	{
		String result = Fail;
		// A bad URL is reported as NetFail, apart from every other failure, which is Fail.
		if (!NetworkUtil.checkURL(downloadUrl))
		{
			result = NetFail;
		}
		else
		{
			InputStream is = null;
			FileOutputStream fileOutput = null;
			try
			{
				// 创建一个URL对象
				URL url = new URL(downloadUrl);
				// 创建一个Http连接
				urlConn = (HttpURLConnection) url.openConnection();
				// 使用IO流获取数据
				is = urlConn.getInputStream();
				// 文件长度,总长度
				int length = urlConn.getContentLength();
				// 创建文件路径
				File file = new File(saveFilePath);
				// The parent directory is created first because FileOutputStream does not create
				// missing directories.
				StephenToolUtils.viewOrCreateDir(file.getParentFile().getAbsolutePath());
				// 删除文件
				StephenToolUtils.viewAndDeleteDirOrFile(saveFilePath);
				// 创建字节流
				fileOutput = new FileOutputStream(saveFilePath);
				byte[] buf = new byte[1024];// 作为 inputStream.read(buf)的参数值
				// 写入到文件中
				int count = 0;// 当前下载量
				// The loop ends at end of stream or once the task has been cancelled.
				while (!isCancel && !isCancelled())
				{
					int numread = is.read(buf);
					if (numread == -1)
					{// 表示终止下载
						break;
					}
					count += numread;
					// The float cast keeps the fraction. For example, 512 of 2048 bytes gives
					// (512/2048)*100 = 25. Integer division would give 0 until the download is
					// done. Without a reported length (-1) the progress stays 0.
					int progressCount = length > 0 ? (int) (((float) count / length) * 100) : 0;// 当前下载进度
					// Argument order matches onChangeProgress(progress, count, all).
					publishProgress(progressCount, count, length);// 更新进度
					fileOutput.write(buf, 0, numread);
				}
				fileOutput.flush();// 刷新缓冲区
				// Success only when the bytes written equal the reported length, or the stream ended
				// when no length was reported. A short transfer is Fail; a cancelled task reports
				// through onCancelled instead.
				if (length >= 0 && count != length)
				{// 下载结束判断是否成功
					result = Fail;
				}
				else
				{
					result = Success;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				result = Fail;
			}
			finally
			{
				// A failure while closing also turns the result into Fail, even after a full copy.
				try
				{
					if (null != fileOutput)
					{
						fileOutput.close();
					}
					if (null != is)
					{
						is.close();
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
					result = Fail;
				}
			}
		}
		return result;
	}

	@Override
	protected void onProgressUpdate(Integer... values)
	{
		downCallBack.onChangeProgress(values[0], values[1], values[2]);
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(String result)
	{
		if (Success.equals(result))
		{
			downCallBack.onCompleted("已经成功下载!");
		}
		else if (NetFail.equals(result))
		{
			downCallBack.onException("连接服务器失败,请稍后重试!");
		}
		else
		{
			downCallBack.onException("下载失败,请稍后重试!");
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onCancelled()
	{
		// 取消任务后  取消url连接  防止继续下载
		if (urlConn != null)
		{
			urlConn.disconnect();
		}
		super.onCancelled();
		isCancel = true;
		downCallBack.onCancel();
	}

	public interface DownloadCallback
	{
		public abstract void onDownloadPrepare();

		public abstract void onChangeProgress(int progress, int count, int all);

		public abstract void onCompleted(String msg);

		public abstract void onException(String msg);

		public abstract boolean onCancel();
	}
}
