package com.taltavik.rvs.streamer.codec;

/**
 * AAC编码器
 *
 */
public class AACEncoder {
    /**
     * 初始化编码器
     *
     * @param bit_rate     压缩参数
     * @param channels     通道数
     * @param sample_rate    采样率
     * @param audio_format    音频格式
     * @return             0 成功  其它失败
     */
    public static native int init(int bit_rate, int channels, int sample_rate, int audio_format);
    /**
     * 编码PCM数据
     *
     * @param pAudioInContextAddress 编码资源地址
     * @param buffer                PCM数据
     * @param size                  PCM数据大小
     */
    public  static native void writeAudioData(long pAudioInContextAddress, short[] buffer, int size);
    /**
     * 编码PCM数据
     *
     * @param pAudioInContextAddress 编码资源地址
     * @param buffer                PCM数据
     * @param size                  PCM数据大小
     */
    public  static native void writeAudioData2(long pAudioInContextAddress, byte[] buffer, int size);
    /**
     * 释放编码器资源
     */
    public  static native void destroy();
}
