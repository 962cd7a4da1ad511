/*
 * JsonUtil writes intValue, or the constant's name. To read, it creates the subclass with its
 * no-arg constructor and calls valueOf. When reading names, it takes the enum class from
 * valueOf(0), which must therefore return a constant.
 */
package cn.ixnovio.core.io.serial.primitive;

/**
 * Holder of an enum constant that is carried as an int (or, with @Primitive(STRING), as its name).
 * A null value means unset.
 */
public abstract class EnumItem<E> {

	protected E mValue;

	public E toEnum() {
		return mValue;
	}

	public void setValue(E value) {
		mValue = value;
	}

	/** The int that stands for the value. */
	public abstract int intValue();

	/** The constant that the int stands for. */
	public abstract E valueOf(int value);
}
