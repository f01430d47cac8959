/*
 * Holds server endpoint URLs for file upload and cover-image update, built on one shared base
 * address.
 */
package cn.com.fenlanor;

public class GTCommonUrl {

	private static final String URL = "https://www.home-service.example";
	private static final String BASEURL = URL +"/";

	public static final String FILEUPLOAD = BASEURL + "file/upload.htm";//文件上传

	public static final String UPDATE_DEFAULT_PAC = BASEURL + "monitor/update_default_pic.htm";    //大华 封面图
}
