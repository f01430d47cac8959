// Stand-in for the EZVIZ Open SDK (com.videogo): a cloud record file.
package com.videogo.openapi.bean;

public class EZCloudRecordFile {
}
