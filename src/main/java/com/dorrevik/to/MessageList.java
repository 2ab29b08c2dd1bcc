/*
 * Holds one page of messages in a raw list that starts empty.
 */
package com.dorrevik.to;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页消息
 */
public class MessageList {
	public List list = new ArrayList();
}
