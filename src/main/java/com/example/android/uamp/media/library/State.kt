/*
 * Declares State, a marker annotation kept only in source.
 */
package com.example.android.uamp.media.library

@Retention(AnnotationRetention.SOURCE)
annotation class State
