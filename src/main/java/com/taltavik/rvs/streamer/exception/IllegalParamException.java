/*
 * Unchecked exception for an invalid parameter; as a RuntimeException it needs no throws clause.
 */
package com.taltavik.rvs.streamer.exception;

/**
 * 
 * 参数非法。
 * 
 */
public class IllegalParamException extends RuntimeException{
	private static final long serialVersionUID = 1L;
	public IllegalParamException(){}
	public IllegalParamException(String msg){
		super(msg);
	}
}
