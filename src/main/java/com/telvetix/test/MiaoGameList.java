package com.telvetix.test;

/**
 * 获取所有游戏
 * 
 */
public class MiaoGameList {
      
}
