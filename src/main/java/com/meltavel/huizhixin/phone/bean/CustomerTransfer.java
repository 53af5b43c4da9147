/*
 * Records one customer transfer: the bank and customer ids, the source and target user ids, the
 * target user's name and the transfer time as a string.
 */
package com.meltavel.huizhixin.phone.bean;

public class CustomerTransfer
{
	private long bankId;
	public long getBankId()
	{
		return bankId;
	}
	
	private long customerId;
	public long getCustomerId()
	{
		return customerId;
	}
	
	private long fromUserId;
	public long getFromUserId()
	{
		return fromUserId;
	}
	
	private long toUserId;
	public long getToUserId()
	{
		return toUserId;
	}
	
	private String toUserName;
	public String getToUserName()
	{
		return toUserName;
	}
	
	private String transferTime;
	public String getTransferTime()
	{
		return transferTime;
	}
}
