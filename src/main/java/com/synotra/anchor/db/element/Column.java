/*
 * Runtime-retained field marker that declares a table column other than the id, giving its name
 * and optional length, type and a flag for columns added after a schema change.
 */
package com.synotra.anchor.db.element;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
/**
 * 声明该字段是表中的字段（非Id字段）
 */
public @interface Column {
	/**
	 * Db表的字段名称
	 * @return
	 */
	public String name();
	
	/**
	 * 字段长度
	 * @return
	 */
	public int length() default 0;
	/**
	 * TEXT,BLOB
	 * @return
	 */
	public String type() default "";
	
	/**
	 * 表结构发生改变的时候 自动增加新字段时需要将该值设置为true,这样默认值永远不会被写入数据库
	 * （决定默认值是否要写入数据库）
	 * @return
	 */
	public boolean isAddColumn() default false;
}
