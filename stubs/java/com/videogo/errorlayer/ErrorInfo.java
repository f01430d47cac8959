// Stand-in for the EZVIZ Open SDK (com.videogo): the error sent with a failure message.
package com.videogo.errorlayer;

public class ErrorInfo {
	public int errorCode;
	public String moduleCode;
	public String description;
	public String sulution;
}
