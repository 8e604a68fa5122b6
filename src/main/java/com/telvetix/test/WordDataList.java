/*
 * Wraps a list of MiaoGameItem objects as a ListEntity; setList swaps in the given list by
 * reference, and it starts empty.
 */
package com.telvetix.test;

import com.telvetix.app.bean.Entity;
import com.telvetix.app.bean.ListEntity;

import java.util.ArrayList;
import java.util.List;

public class WordDataList extends Entity implements ListEntity<MiaoGameItem> {

	private List<MiaoGameItem> mlist = new ArrayList<MiaoGameItem>();

	public void setList(List<MiaoGameItem> val) {
		this.mlist = val;
	}

	@Override
	public List<MiaoGameItem> getList() {
		return mlist;
	}
}
