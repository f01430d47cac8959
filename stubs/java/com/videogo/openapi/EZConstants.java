// Stand-in for the EZVIZ Open SDK (com.videogo): the constants the player uses.
package com.videogo.openapi;

public class EZConstants {
	public enum EZPlaybackRate {
	}
}
