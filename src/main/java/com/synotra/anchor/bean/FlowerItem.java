/*
 * Holds one flower option as a count and its gold amount, both long.
 */
package com.synotra.anchor.bean;

/**
 * 发送花的数据实体类
 */
public class FlowerItem {

	private long count;
	private long gold;
	
	public long getCount() {
		return count;
	}
	public void setCount(long count) {
		this.count = count;
	}
	public long getGold() {
		return gold;
	}
	public void setGold(long gold) {
		this.gold = gold;
	}
	
}
