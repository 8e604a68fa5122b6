/*
 * Wraps coin statement rows under the JSON key incomeList for list screens through
 * ListEntity.getList. The list starts empty, not null.
 */
package com.telvetix.app.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 猫币收支明细列表
 */
// JSON: {"incomeList":[UserIncome]}
@SuppressWarnings("serial")
public class UserIncomeList extends Entity implements ListEntity<UserIncome> {

	private List<UserIncome> incomeList = new ArrayList<UserIncome>();

	public void setIncomeList(List<UserIncome> resultlist) {
		this.incomeList = resultlist;
	}

	@Override
	public List<UserIncome> getList() {
		return incomeList;
	}
}
