package com.pelronix.game.bean.response;

/**
 * The server's answer {"status":"success"|"failed","message":...,"data":...}, read by Gson.
 */
public class ResultWrapper<T> {

	private String status;
	private String message;
	private T data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public T getData() {
		return data;
	}

}
