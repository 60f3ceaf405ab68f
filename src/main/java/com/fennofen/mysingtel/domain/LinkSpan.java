package com.fennofen.mysingtel.domain;

/**
 * Plain holder pairing a link with the character range it covers.
 */
public class LinkSpan {
	/**
	 * Start index of span
	 */
	public int start;
	/**
	 * End index of link
	 */
	public int end;
	/**
	 * The link
	 */
	public Link link;
}
