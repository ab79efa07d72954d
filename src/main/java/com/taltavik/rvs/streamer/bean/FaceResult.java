/*
 * Holds whether a face was detected and its name, in public fields that also have getters and
 * setters.
 */
package com.taltavik.rvs.streamer.bean;

public class FaceResult {

	public boolean isDetected; 
	 
	public String faceName;

	public String getFaceName() {
		return faceName;
	}

	public boolean isDetected() {
		return isDetected;
	}

	public void setDetected(boolean isDetected) {
		this.isDetected = isDetected;
	}

	public void setFaceName(String faceName) {
		this.faceName = faceName;
	}

}
