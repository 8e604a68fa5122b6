/*
 * Gives list screens one getList call for any wrapper type; extending Serializable lets a wrapper
 * be kept as a cached object.
 */
package com.telvetix.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 列表实体
 */
public interface ListEntity<T extends Entity> extends Serializable {

	public List<T> getList();
}
