/*
 * Request that carries an address, identifiers and GPS coordinates for a location upload.
 */
package com.meltavel.huizhixin.phone.bean;

public class BeanRequestUploadLocation extends BeanRequestBase {

	public BeanRequestUploadLocation(String loginUserId) {
		super(loginUserId);
	}

	private Biz body;

	public void setBiz(Biz biz, String loginMd5Key) {
		this.body = biz;
	}

	public class Biz {
		private String province;
		private String city;
		private String area;
		private String addr;
		private String step;
		private long researchId;
		private long qId;
		private long taskId;
		private double longitude;
		private double latitude;

		/**
		 * The ids are stored as longs, and longitude and latitude are kept as doubles without
		 * rounding.
		 */
		public Biz(String province, String city, String area, String addr, String step, long researchId, long qId, long taskId, double longitude, double latitude) {
			super();
			this.province = province;
			this.city = city;
			this.area = area;
			this.addr = addr;
			this.step = step;
			this.researchId = researchId;
			this.qId = qId;
			this.taskId = taskId;
			this.longitude = longitude;
			this.latitude = latitude;
		}

	}
}
