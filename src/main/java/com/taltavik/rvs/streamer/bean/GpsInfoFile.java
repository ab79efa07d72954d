/*
 * Records one GPS fix linked to an event. Altitude, latitude and longitude are kept as strings,
 * alongside a creation time, an event id and a double tick value. Each field has a plain getter
 * and setter with no checks.
 */
package com.taltavik.rvs.streamer.bean;

import java.io.Serializable;

/**
 * This class is Serializable but declares no serialVersionUID, so the JVM derives one from the
 * class shape.
 */
public class GpsInfoFile implements Serializable {
	private String ucAltitude;//海拔
	
	private String ucLatitude;//纬度
	
	private String ucLongitude;//经度
	
	private String creatTime;//创建时间
	
	private String aucEventId;//事件id
	
	private double tmPosTick;//误差

	public String getAucEventId() {
		return aucEventId;
	}

	public String getCreatTime() {
		return creatTime;
	}

	public double getTmPosTick() {
		return tmPosTick;
	}

	public String getUcAltitude() {
		return ucAltitude;
	}

	public String getUcLatitude() {
		return ucLatitude;
	}

	public String getUcLongitude() {
		return ucLongitude;
	}

	public void setAucEventId(String aucEventId) {
		this.aucEventId = aucEventId;
	}

	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}

	public void setTmPosTick(double tmPosTick) {
		this.tmPosTick = tmPosTick;
	}

	public void setUcAltitude(String ucAltitude) {
		this.ucAltitude = ucAltitude;
	}

	public void setUcLatitude(String ucLatitude) {
		this.ucLatitude = ucLatitude;
	}

	public void setUcLongitude(String ucLongitude) {
		this.ucLongitude = ucLongitude;
	}


}
