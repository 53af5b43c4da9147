/*
 * Standalone upload request, not derived from BeanRequestBase. It holds bank, user, branch, role
 * and visit ids plus a sign field.
 */
package com.meltavel.huizhixin.phone.bean;

public class BeanRequestUploadQxtPicture {
	private long bankId;
	private long userId;
	private long dotId;
	private long roleId;
	private long visitId;
	private String sign = "SIGNATURE_KEY_PLACEHOLDER";

	public BeanRequestUploadQxtPicture(long bankId, long userId, long dotId, long roleId, String loginMd5Key, long visitId) {
		this.bankId = bankId;
		this.userId = userId;
		this.dotId = dotId;
		this.roleId = roleId;
		// Passing -1 means no visit, which leaves visitId at its default of 0. For example,
		// visitId -1 gives 0, and visitId 7 gives 7.
		if (-1 != visitId) {
			this.visitId = visitId;
		}
	}

}
