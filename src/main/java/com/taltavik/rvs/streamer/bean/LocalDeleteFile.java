/*
 * Holds a local file name to delete and a name length, which is stored separately rather than
 * computed from the name.
 */
package com.taltavik.rvs.streamer.bean;

public class LocalDeleteFile {
	
	private String fileName;
	
	private int fileNameLen;

	public String getFileName() {
		return fileName;
	}

	public int getFileNameLen() {
		return fileNameLen;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileNameLen(int fileNameLen) {
		this.fileNameLen = fileNameLen;
	}

}
