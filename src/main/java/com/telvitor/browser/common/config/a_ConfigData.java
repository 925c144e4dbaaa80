package com.telvitor.browser.common.config;

public class a_ConfigData {

	private boolean theFlag1;
	private boolean theFlag2;

	public a_ConfigData(boolean theFlag1, boolean theFlag2) {
		super();
		this.theFlag1 = theFlag1;
		this.theFlag2 = theFlag2;
	}

	/**
	 * The no-argument form defaults to flag1 on and flag2 off.
	 */
	public a_ConfigData() {
		super();
		theFlag1 = true;
		theFlag2 = false;
	}

	public boolean getFlag1() {
		return theFlag1;
	}

	public boolean getFlag2() {
		return theFlag2;
	}

}
