/*
 * Request that carries one survey page's HTML together with its research id and page type.
 */
package com.meltavel.huizhixin.phone.bean;

public class BeanRequestUploadSurveyHtml extends BeanRequestBase {

	public BeanRequestUploadSurveyHtml(String loginUserId) {
		super(loginUserId);
	}

	private Biz body;

	public void setBiz(Biz biz, String loginMd5Key) {
		this.body = biz;
	}

	public class Biz {
		private long researchId;
		private int pageType;
		private String showHtml;
		
		/**
		 * The HTML string is stored exactly as given.
		 */
		public Biz(long researchId, int pageType, String showHtml) {
			super();
			this.researchId = researchId;
			this.pageType = pageType;
			this.showHtml = showHtml;
		}

	}

}
