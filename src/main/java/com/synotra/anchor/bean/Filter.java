/*
 * Immutable pair built once per popup entry: getId gives the value sent with the query, and
 * getText gives the label.
 */
package com.synotra.anchor.bean;

/**
 * One entry of a filter popup: the id sent with the query and the text shown in the list.
 */
public class Filter {

	private String id;
	private String text;

	public Filter(String id, String text) {
		this.id = id;
		this.text = text;
	}

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

}
