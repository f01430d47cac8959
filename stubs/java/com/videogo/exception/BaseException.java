// Stand-in for the EZVIZ Open SDK (com.videogo): the SDK's exception with an error code.
package com.videogo.exception;

public class BaseException extends Exception {
	public BaseException(String message, int errorCode) {
		super(message + " (" + errorCode + ")");
	}
}
