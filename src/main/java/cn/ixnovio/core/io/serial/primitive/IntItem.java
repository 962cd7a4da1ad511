/*
 * JsonUtil builds it with new IntItem() and sets the parsed number; an unset value is 0.
 */
package cn.ixnovio.core.io.serial.primitive;

/**
 * Holder of an int that JSON may carry as text (@Primitive(STRING_INT)).
 */
public class IntItem {

	private int mValue;

	public IntItem() {
	}

	public int intValue() {
		return mValue;
	}

	public void setValue(int value) {
		mValue = value;
	}
}
