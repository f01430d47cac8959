package com.syroto.yihome.activity.neighbour;

import java.io.Serializable;

/**
 * 手机上的图片
 */
public class ImageItem implements Serializable {
    /**
     * 图片的id
     */
    public String imageId;
    /**
     * 缩略图的路径
     */
    public String thumbnailPath;
    /**
     * 原始图的路径
     */
    public String imagePath;
    /**
     * 是否选中了
     */
    public boolean isSelected = false;
}
