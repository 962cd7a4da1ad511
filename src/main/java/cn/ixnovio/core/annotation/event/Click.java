/*
 * Read by ViewBinder.bind, which calls the method with no arguments, or with the clicked view when
 * it declares a parameter.
 */
package cn.ixnovio.core.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Click handler of the views with the given ids; no id means the root view itself.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Click {

	int[] value() default {};
}
