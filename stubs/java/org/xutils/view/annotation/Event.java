// Stand-in for xUtils3's @Event: x.view().inject makes the method the listener (type) of the views with these ids.
package org.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Event {
	int[] value();

	Class<?> type();
}
