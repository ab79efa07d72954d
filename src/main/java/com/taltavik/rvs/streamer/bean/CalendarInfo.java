package com.taltavik.rvs.streamer.bean;

public class CalendarInfo {
	
	/**aucDate 0x00~0x7f ... 历史上前一天录像 
	0x7f ... 前一天没有所有前一天的录像,
	0 没有数据,
	1~0x7f 表示存在
	bit0： true / false 该天7:30至8:30历史上是否用录像；
	bit1： true / false 该天8:30至9:30历史上是否用录像；
	...
	bit7： true / false 该天21:30至22:30历史上是否用录像；
	bit0： true / false 该天22:30至23:30历史上是否用录像；
	0x80~0xff ... 历史上后一天录像0x(ff & (aucDate-0x80)) ... 后一天没有所有后一天的录像
	0 没有数据
	1~0x7f 表示存在
	bit0： true / false 次天0:30至1:30历史上是否用录像；
	bit1： true / false 次天1:30至2:30历史上是否用录像；
	...
	bit6： true / false 次天20:30至21:30历史上是否用录像；
	bit7： true / false 次天21:30至22:30历史上是否用录像；
	
	**/
	
	
	private String aucDate;

	/**
	 * flag has no meaning in this class itself. It is stored and returned unchanged.
	 */
	private int flag;
	
	
	public String getAucDate() {
		return aucDate;
	}
	
	public int getFlag() {
		return flag;
	}

	public void setAucDate(String aucDate) {
		this.aucDate = aucDate;
	}
	
	public void setFlag(int flag) {
		this.flag = flag;
	}
}
