/*
 * Unchecked exception for a data-exchange command ID that is not supported; callers need not
 * declare it.
 */
package com.taltavik.rvs.streamer.exception;

/**
 * 
 * 进行数据通信时，使用了不被支持的命令ID
 * 
 */
public class IllegalCommandIDException extends RuntimeException{
	private static final long serialVersionUID = 1L;
	public IllegalCommandIDException(){}
	public IllegalCommandIDException(String msg){
		super(msg);
	}
}
