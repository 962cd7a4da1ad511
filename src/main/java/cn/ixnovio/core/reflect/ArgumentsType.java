/*
 * Mutable ParameterizedType whose raw type and arguments are set after construction, for generic
 * types known only at run time.
 */
package cn.ixnovio.core.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A ParameterizedType built at run time, e.g. MHallResponse&lt;Result&gt;.
 */
public class ArgumentsType implements ParameterizedType {

	/**
	 * Never null: a null argument list is stored as empty, and arrays are cloned on the way in and
	 * out so callers cannot change the stored types.
	 */
	private Type[] mActualTypeArguments = new Type[0];
	private Class<?> mRawType;

	@Override
	public Type[] getActualTypeArguments() {
		return mActualTypeArguments.clone();
	}

	public void setActualTypeArguments(Type[] actualTypeArguments) {
		mActualTypeArguments = actualTypeArguments == null ? new Type[0] : actualTypeArguments.clone();
	}

	@Override
	public Type getRawType() {
		return mRawType;
	}

	public void setRawType(Class<?> rawType) {
		mRawType = rawType;
	}

	@Override
	public Type getOwnerType() {
		return null;
	}
}
