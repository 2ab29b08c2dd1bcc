/*
 * A plain holder for one locally saved account, set and read field by field.
 */
package com.dorrevik.to;

/**
 * 本地保存的帐号信息
 */
public class UserInfo {
	public long mid;
	public String token;
	public String userName;
	public String nickName;
	public String password;
	public long lastLoginTime;
	public boolean isFast;
	public String loginStr;
	public int loginTimes;
}
