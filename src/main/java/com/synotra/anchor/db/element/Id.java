/*
 * Runtime-retained field marker with no members that declares the field to be the table's primary
 * key.
 */
package com.synotra.anchor.db.element;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
/**
 * 表明字段是主键
 *
 */
public @interface Id {

}
