package com.telvetix.test;

import java.io.Serializable;

/** 
 * @ClassName: DataBase 
 * @Description: 实现序列化，作为一个数据模型。用来序列化数据到本地。
 */
public abstract class DataBase implements Serializable {
}
