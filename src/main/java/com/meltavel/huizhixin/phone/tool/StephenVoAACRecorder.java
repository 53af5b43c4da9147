/*
 * Records mono 16-bit microphone audio on a background thread and streams it through VoAACEncoder
 * into a file opened by the constructor. startAudioRecord sets the volatile isStart flag and
 * starts the thread. stopAudioRecord clears the flag, so the read loop in run ends, releases the
 * recorder and encoder, and closes the file. run tries sample rates in order until one records,
 * and it updates a volume estimate after each read for getVolume.
 */
package com.meltavel.huizhixin.phone.tool;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.sinaapp.bashell.VoAACEncoder;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class StephenVoAACRecorder implements Runnable {
	
	
	/**
	 * 采样率设置数组
	 */
	private static int[] sampleRates = { 16000, 44100, 22050, 11025, 8000, 4000 };

	/**
	 * 输出文件流对象
	 */
	private FileOutputStream fos;

	/**
	 * 录音器对象
	 */
	private AudioRecord recordInstance;

	/**
	 * 是否开始录音标志位
	 */
	private volatile boolean isStart;

	/**
	 * 音量
	 */
	private double volume = 0;

	/**
	 * 构造方法
	 */
	public StephenVoAACRecorder(String filePath) {
		try {
			this.isStart = false;
			// If the file cannot be opened, fos stays null.
			fos = new FileOutputStream(filePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 开始生成AAC录音文件
	 */
	public boolean startAudioRecord(OnStartAudioRecord onStartAudioRecord) {
		this.onStartAudioRecord = onStartAudioRecord;
		// The flag is set before the thread starts, so the loop in run sees true on its first
		// check.
		this.isStart = true;
		Thread recordThread = new Thread(this);
		recordThread.start();
		return true;
	}

	/**
	 * 结束录音
	 */
	public boolean stopAudioRecord(OnStopAudioRecord onStopAudioRecord) {
		this.onStopAudioRecord = onStopAudioRecord;
		// Only clears the flag; the recording thread finishes the current read and then calls the
		// stop callback.
		this.isStart = false;
		return true;
	}

	/**
	 * 外部函数<br/>
	 * 设置录音采样率
	 * @param sampleHz 采样率
	 */
	public StephenVoAACRecorder sampleRateInHz(int sampleHz) {
		// Replaces the first-choice rate, which is otherwise tried first at 16000 Hz.
		sampleRates[0] = sampleHz;
		return this;
	}

	/**
	 * 线程任务
	 */
	public void run() {
		VoAACEncoder vo = new VoAACEncoder();
		try {
			System.out.println("=====================================>Record Start");

			/**
			 * vo.Init参数:
			 * sampleRates[i]:			音频采样率
			 * 32000:					音频数据比特率
			 * 1:						声道数
			 * 1:						AAC格式
			 */
			byte[] tempBuffer = new byte[2048];//VoAACEncoder需要2048个字节
			for (int i = 0; i < sampleRates.length; i++) {
				try {
					int min = AudioRecord.getMinBufferSize(sampleRates[i], AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
					// The buffer is raised to at least 2048 bytes, because each read below asks
					// for 2048 bytes.
					if(min < 2048){
						min = 2048;
					}
					// Initialises the encoder at 32 kbit/s for one channel with this loop's sample
					// rate.
					vo.Init(sampleRates[i], 32 * 1000, (short)1, (short)1);
					recordInstance = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRates[i], AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, min);
					recordInstance.startRecording();
					// 麦克风被占用等情况下未能开始录音,换下一个采样率
					if (recordInstance.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
						throw new IllegalStateException("startRecording failed at " + sampleRates[i]);
					}
					// Stops at the first rate where recording actually began; recordInstance stays
					// set to that recorder.
					break;
				} catch (Exception e) {
					e.printStackTrace();
					// 释放此采样率下失败的录音器与编码器
					if (recordInstance != null) {
						recordInstance.release();
						recordInstance = null;
					}
					// The encoder is uninitialised for each failed rate, so the next rate starts
					// from a fresh Init.
					vo.Uninit();
				}
			}
			// 所有采样率都未能开始录音,报告失败
			if (recordInstance == null) {
				// Thrown into the outer catch, which reports failure to both callbacks.
				throw new IllegalStateException("no sample rate can record");
			}
			// Callbacks run on the recording thread, not on the caller's thread.
			if (onStartAudioRecord != null) onStartAudioRecord.startAudioRecordSuccess();
			while (isStart) {
				// The whole 2048-byte buffer is encoded, but output is written only when the read
				// returned data.
				int bufferRead = recordInstance.read(tempBuffer, 0, 2048);
				byte[] encodedBytes = vo.Enc(tempBuffer);
				if (bufferRead > 0) {
					try {
						fos.write(encodedBytes);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (bufferRead > 0) {
					long squareSum = 0;
					for (int i = 0; i < tempBuffer.length; i++) {
						squareSum += (long) (tempBuffer[i] * tempBuffer[i]);
					}
					// Sums squared signed byte values and divides by bytes read. For example, 2048
					// bytes each equal to 10 give 204800 / 2048 = 100, which is 20 dB.
					this.volume = 10 * Math.log10((double) squareSum /(bufferRead));
				}
			}
			// The normal stop path releases resources and nulls recordInstance, so the finally
			// block only cleans up after an exception.
			recordInstance.stop();
			recordInstance.release();
			recordInstance = null;
			vo.Uninit();
			fos.close();
			System.out.println("=====================================>Record Stop");
			if (onStopAudioRecord != null) onStopAudioRecord.stopAudioRecordSuccess();
		} catch (Exception e) {
			// Any exception reports failure to both listeners, even if start success was already
			// signalled.
			if (onStartAudioRecord != null) onStartAudioRecord.startAudioRecordFailure();
			if (onStopAudioRecord != null) onStopAudioRecord.stopAudioRecordFailure();
			e.printStackTrace();
		} finally {
			// 异常退出时释放仍占用的录音器、编码器与文件流
			if (recordInstance != null) {
				recordInstance.release();
				recordInstance = null;
				vo.Uninit();
			}
			// The file is also closed after a normal stop; closing an already closed
			// FileOutputStream has no effect.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 获取当前音量
	 */
	public double getVolume() {
		// Holds the value from the most recent non-empty read; it stays 0 until recording delivers
		// data.
		return volume;
	}


	public interface OnStartAudioRecord {
		void startAudioRecordSuccess();
		void startAudioRecordFailure();
	}
	private OnStartAudioRecord onStartAudioRecord;

	public interface OnStopAudioRecord {
		void stopAudioRecordSuccess();
		void stopAudioRecordFailure();
	}
	private OnStopAudioRecord onStopAudioRecord;

}
