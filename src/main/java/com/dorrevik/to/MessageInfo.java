/*
 * A plain holder for one message's fields, set and read directly.
 */
package com.dorrevik.to;

/**
 * 一条消息
 */
public class MessageInfo {
	public long msgId;
	public String content;
	public String createdAvatar;
	public String createdByInfo;
	public String createdDate;
	public long dateTimestamp;
	public boolean isRead;
	public long mid;
}
