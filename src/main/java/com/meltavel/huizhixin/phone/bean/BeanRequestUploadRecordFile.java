/*
 * Request that carries metadata for one recording upload, optionally together with the file
 * content.
 */
package com.meltavel.huizhixin.phone.bean;

public class BeanRequestUploadRecordFile extends BeanRequestBase {

	public BeanRequestUploadRecordFile(String loginUserId) {
		super(loginUserId);
	}

	private Biz body;

	public void setBiz(Biz biz, String loginMd5Key) {
		this.body = biz;
	}

	public class Biz {
		private String fileName;
		private long investigationId;
		private long questionId;
		private long taskId;
		private int rowNum;
		private String recordTime;
		private String group;
		private int sort;
		private String file;

		/**
		 * Sets all nine fields, including file.
		 */
		public Biz(String file, String fileName, long investigationId, long questionId, long taskId, int rowNum, String recordTime, String group, int sort) {
			super();
			this.file = file;
			this.fileName = fileName;
			this.investigationId = investigationId;
			this.questionId = questionId;
			this.taskId = taskId;
			this.rowNum = rowNum;
			this.recordTime = recordTime;
			this.group = group;
			this.sort = sort;
		}

		/**
		 * Omits file, which stays null, so only the metadata is sent.
		 */
		public Biz(String fileName, long investigationId, long questionId, long taskId, int rowNum, String recordTime, String group, int sort) {
			super();
			this.fileName = fileName;
			this.investigationId = investigationId;
			this.questionId = questionId;
			this.taskId = taskId;
			this.rowNum = rowNum;
			this.recordTime = recordTime;
			this.group = group;
			this.sort = sort;
		}

	}
}
