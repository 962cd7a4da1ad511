/*
 * Read at runtime by JsonUtil; without it, a field takes the default form, such as epoch
 * milliseconds or a plain int.
 */
package cn.ixnovio.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * How a field is carried in JSON.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Primitive {

	PrimitiveType value();
}
