/*
 * Request that carries metadata for one picture file attached to a question row.
 */
package com.meltavel.huizhixin.phone.bean;

public class BeanRequestUploadPictureFile extends BeanRequestBase {

	public BeanRequestUploadPictureFile(String loginUserId) {
		super(loginUserId);
	}

	private Biz body;

	public void setBiz(Biz body, String loginMd5Key) {
		this.body = body;
	}

	public class Biz {

		private int oldPic;
		private String fileName;
		private long investigationId;
		private long questionId;
		private long taskId;
		private int rowNum;

		/**
		 * oldPic is stored as an int, and the investigation, question and task ids as longs.
		 * rowNum picks the row.
		 */
		public Biz(int oldPic, String fileName, long investigationId, long questionId, long taskId, int rowNum) {
			super();
			this.oldPic = oldPic;
			this.fileName = fileName;
			this.investigationId = investigationId;
			this.questionId = questionId;
			this.taskId = taskId;
			this.rowNum = rowNum;
		}

	}
}
