/*
 * A serializable pair of a video's playback URL and its title, held in public fields.
 */
package com.telvitor.browser.video;

import java.io.Serializable;

/**
 * 描述一个视频的数据model，包括视频播放url和标题
 */
public class c_VideoItem implements Serializable {

    private static final long serialVersionUID = 127042028305743523L;

    public String url;

    public String title;

}
