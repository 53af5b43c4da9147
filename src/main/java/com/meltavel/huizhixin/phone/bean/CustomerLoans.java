/*
 * Holds a loan entry's creation time and name as strings.
 */
package com.meltavel.huizhixin.phone.bean;

public class CustomerLoans
{
	private String cTime;
	
	public String getcTime()
	{
		return cTime;
	}
	
	private String name;
	
	public String getName()
	{
		return name;
	}
}
