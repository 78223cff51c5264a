/*
 * Holds the string keys that tell callers which billing event a callback reports.
 */
package com.lanledor.h.ia

object Constants {
    val LIST_SUB_INAPP = "LIST_SUB_INAPP"
    val BUY_RESULT = "BUY_RESULT"
}
