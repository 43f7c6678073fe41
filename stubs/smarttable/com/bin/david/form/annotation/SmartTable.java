// Stand-in for com.bin.david.form.annotation.SmartTable, written from the app's callers: names the table a model
// class fills. The app builds its tables from Column lists, so nothing reads it at run time.
package com.bin.david.form.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SmartTable {
	String name();
}
