/*
 * Property delegate that accepts one non-null assignment: reading before it throws
 * IllegalStateException naming the property, and assigning again throws as well.
 */
package com.mitemex.hangzhoubanshi.tool.extensions

import kotlin.reflect.KProperty

/***
 * 只允许设置一次有值，设置多次抛错的 var 属性委托
 */
class NotNullSingleValueVar<T> {
    private var value: T? = null

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return value ?: throw IllegalStateException("${property.name} not initialized")
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, t: T) {
        // Assigning null leaves the slot empty, so a later assignment still succeeds and reads
        // keep throwing.
        if (value == null)
            value = t
        else
            throw IllegalStateException("${property.name} already initialized")
    }
}
