/*
 * Pairs a customer id with a logged-in user id that SharedUtil reads under the key loginUserIdNum.
 */
package com.meltavel.huizhixin.phone.bean;

import android.content.Context;

import com.britevo.library.utils.SharedUtil;

public class TransferCustomer
{
	public TransferCustomer(Context context, long id)
	{
		this.id = id;
		// Any exception from the read is printed and swallowed, which leaves mid at 0.
		try
		{
			mid = SharedUtil.getLong(context, "loginUserIdNum");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private long id;
	private long mid;
}
