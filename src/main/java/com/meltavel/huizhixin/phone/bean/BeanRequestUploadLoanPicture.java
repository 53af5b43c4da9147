/*
 * Request that carries metadata for one loan picture upload.
 */
package com.meltavel.huizhixin.phone.bean;

public class BeanRequestUploadLoanPicture extends BeanRequestBase {

	public BeanRequestUploadLoanPicture(String loginUserId) {
		// The String is taken directly as the user id.
		super(loginUserId);
	}

	private Biz body;

	public void setBiz(Biz biz, String loginMd5Key) {
		this.body = biz;
	}

	public class Biz {
		private long applyId;
		private long datumId;
		private String datumName;
		private int must;
		private String file;
		private String fileName;

		/**
		 * must is an int flag, and file and fileName travel together with the ids of the
		 * application and the datum.
		 */
		public Biz(long applyId, long datumId, String datumName, int must, String file, String fileName) {
			super();
			this.applyId = applyId;
			this.datumId = datumId;
			this.datumName = datumName;
			this.must = must;
			this.file = file;
			this.fileName = fileName;
		}

	}
}
