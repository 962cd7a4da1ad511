/*
 * ViewBinder.bind sets the field to the color state list resource with this id.
 */
package cn.ixnovio.core.annotation.res;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface GetColorStateList {

	int value();
}
