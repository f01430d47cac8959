package com.syroto.yihome.activity.homesecurity;

/**
 * Playback and device controls for a monitor view. Only play and stop take a window index; the
 * other calls carry no window argument.
 */
interface MediaPlayInterface {
	
	//开始播放
	public void play(int windowIndex);
	
	//停止播放
	public void stop(int windowIndex);
	
	//暂停播放
	public void pause();
	
	//恢复播放
	public void resume();
	
	//重新播放
	public void replay();
	
	//拖动播放的位置
	public void seek(int progress);
	
	//播放时是否可拖动
	void setCanSeekChanged(boolean canSeekChanged);
	
	//截图
	public String capture();
	
	//开始录制画面
	public boolean startRecord();
	
	//停止录制
	public void stopRecord();
	
	//是否正在录制
	public boolean isRecord();
	
   // 打开云台
	public boolean openPTZ();
	
	//关闭云台
	public boolean closePTZ();
	
	// 开始对讲
	public void startTalk();
	
	// 停止对讲
	public void stopTalk();
	
	// 是否正在对讲
	public boolean isTalking();
	
	// 打开音频
	public boolean openAudio();
	
	// 关闭音频
	public boolean closeAudio();
	
	/**
	 * 云台控制 
	 * @param cloud
	 */
	public void sendCloudOrder(Cloud cloud, boolean isDH);
}
