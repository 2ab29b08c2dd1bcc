/*
 * The default DES key and IV for PasswordCipher, eight UTF-8 bytes each.
 */
package com.dorrevik.crypto;

/**
 * 本地密码加密（DES）使用的密钥和向量，各8字节
 */
public final class CipherKeys {
	public static final String KEY = "dRvk#k3y";
	public static final String IV = "dRvk#1v0";

	private CipherKeys() {
	}
}
