/*
 * Holds the channel flag, the channel id and key constants for the platform layer; getChannel
 * returns the channel flag.
 */
package com.sellerio.platform;

/**
 * @brief 平台配置
 *
 */
public class PlatformConfig {
	public static final String CHANNEL_FLAG     = "360";  // 360渠道
	public static final String CHANNEL_ID       = "D00100107";	 // 360渠道
	public static final String APPKEY           = "";            // AppKey
	public static final String APPID            = "";            // APPID
	public static final String APPKEY_PUBLIC    = "";  // 公钥
	
	public static String getChannel() {
		return CHANNEL_FLAG;
	}
}
