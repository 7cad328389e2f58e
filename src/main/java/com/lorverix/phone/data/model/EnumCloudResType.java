/*
 * Int codes for the kind of cloud resource: file 0, picture 1, audio 2, video 3.
 */
package com.lorverix.phone.data.model;

public class EnumCloudResType {

    //文件
    public static final int Cloud_ResType_File = 0;
    //图片
    public static final int Cloud_ResType_Pic = 1;
    //音频
    public static final int Cloud_ResType_Audio = 2;
    //视频
    public static final int Cloud_ResType_Video = 3;

}
