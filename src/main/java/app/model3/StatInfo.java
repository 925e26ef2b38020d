/*
 * Holds one statistic: a header and two labelled int values.
 */
package app.model3;

public class StatInfo {
	private String mParameter1;

	private String mParameter2;

	private String mStatHeader;

	/**
	 * Both values are ints and read 0 until their setters are called.
	 */
	private int mValue1;

	private int mValue2;

	public String getParameter1() {
		return mParameter1;
	}

	public String getParameter2() {
		return mParameter2;
	}

	public String getStatHeader() {
		return mStatHeader;
	}

	public int getValue1() {
		return mValue1;
	}

	public int getValue2() {
		return mValue2;
	}

	public void setParameter1(String parameter1) {
		this.mParameter1 = parameter1;
	}

	public void setParameter2(String parameter2) {
		this.mParameter2 = parameter2;
	}

	public void setStatHeader(String statHeader) {
		this.mStatHeader = statHeader;
	}

	public void setValue1(int value1) {
		this.mValue1 = value1;
	}

	public void setValue2(int value2) {
		this.mValue2 = value2;
	}

}
