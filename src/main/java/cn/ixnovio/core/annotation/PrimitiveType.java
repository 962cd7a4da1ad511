package cn.ixnovio.core.annotation;

public enum PrimitiveType {
	/** A number (DateTime: epoch milliseconds). */
	LONG,
	/** Text (DateTime: in the @Format pattern; EnumItem: the constant name). */
	STRING,
	/** An int written as text. */
	STRING_INT
}
