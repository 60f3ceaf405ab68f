/*
 * A cell record typed "radio_unknown" carrying only a wifi flag.
 */
package com.pelnevel.appanalyzer;

class NoCellReport extends BaseCellRecord {
	public NoCellReport(boolean wifi) {
		this.wifi = wifi;
	}

	@Override
	public String getType() {
		return "radio_unknown";
	}
}
