package com.lanledor.mod.util

/**
 * Layout resource id for the annotated class or file.
 */
@Target(AnnotationTarget.CLASS, AnnotationTarget.FILE)
@Retention(AnnotationRetention.RUNTIME)
annotation class LayoutId(val value: Int)
