/*
 * Response to a bank change, with a body that holds the result flag, deployment location, domain,
 * logo URL and id.
 */
package com.meltavel.huizhixin.phone.bean;

public class BeanResponseChangeBankInfo extends BeanResponseBase {
	private Biz body;

	public Biz getBiz() {
		return body;
	}

	public class Biz {
		private boolean isSuccess;
		private int serverLocation;
		private String bankDomain;
		private String logoUrl;
		private long id;

		public boolean isSuccess() {
			return isSuccess;
		}

		public boolean isLocationDeploy() {
			// Only serverLocation == 2 returns true. A missing field leaves it at 0, which returns
			// false.
			return serverLocation == 2;
		}

		public String getBankDomain() {
			return bankDomain;
		}

		public String getLogoUrl() {
			return logoUrl;
		}

		public long getId() {
			return id;
		}
	}

}
