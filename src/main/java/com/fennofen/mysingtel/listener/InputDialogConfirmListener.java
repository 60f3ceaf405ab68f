/*
 * Callback that receives the string an input dialog confirmed, together with a tag.
 */
package com.fennofen.mysingtel.listener;

public interface InputDialogConfirmListener {
	public void confirm(String value, String tag);
}
