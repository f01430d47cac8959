/*
 * Groups a phone's images under one bucket name and keeps a separate count.
 */
package com.syroto.yihome.activity.neighbour;

import java.util.List;

/**
 * 手机上的图片的组
 */
public class ImageBucket {
    /**
     * Not tied to imageList, so whoever fills the bucket must keep the two in step.
     */
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
