package com.fennofen.mysingtel.domain;

import java.util.ArrayList;

/** What a redemption asks for: a field (key) with its input type, title and options. */
public class PlanDetail {
	private final String key, title, inputType;
	private final ArrayList options;

	public PlanDetail(String key, String title, String inputType, ArrayList options) {
		this.key = key;
		this.title = title;
		this.inputType = inputType;
		this.options = options;
	}

	public final String getKey() { return key; }
	public final String getTitle() { return title; }
	public final String getInputType() { return inputType; }
	public final ArrayList getOptions() { return options; }
}
