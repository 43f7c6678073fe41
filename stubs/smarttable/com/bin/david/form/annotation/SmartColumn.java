// Stand-in for com.bin.david.form.annotation.SmartColumn, written from the app's callers: the order (id) and
// header (name) of the column a model field fills. The app builds its tables from Column lists, so nothing reads
// it at run time.
package com.bin.david.form.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SmartColumn {
	int id();

	String name();
}
