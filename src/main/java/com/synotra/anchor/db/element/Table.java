/*
 * Runtime-retained class-level marker giving the name of the database table the annotated type
 * maps to.
 */
package com.synotra.anchor.db.element;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
/**
 * 表名
 */
public @interface Table {
	/**
	 * Db表的名称
	 * @return
	 */
	public String name();
}
