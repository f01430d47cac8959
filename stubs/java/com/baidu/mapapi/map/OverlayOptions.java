// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): what the code asks the map to draw.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Overlay newOverlay();
}
