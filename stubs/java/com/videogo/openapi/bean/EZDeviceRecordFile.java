// Stand-in for the EZVIZ Open SDK (com.videogo): a device record file.
package com.videogo.openapi.bean;

public class EZDeviceRecordFile {
}
