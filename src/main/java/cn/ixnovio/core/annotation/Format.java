/*
 * Read by JsonUtil only when the field also has @Primitive(STRING); without it,
 * DateTime.DEFAULT_FORMAT applies.
 */
package cn.ixnovio.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Date pattern of a DateTime field carried as text.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Format {

	String value();
}
