package com.telvetix.test;

import java.io.Serializable;

/**
 * 用户信息类的基类
 */
@SuppressWarnings("serial")
public class DataEntity implements Serializable {
}
