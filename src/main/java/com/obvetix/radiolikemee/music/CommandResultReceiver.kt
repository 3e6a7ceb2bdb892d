/*
 * Hands each result code and bundle this receiver gets to a settable callback.
 */
package com.obvetix.radiolikemee.music

import android.os.Bundle
import android.os.ResultReceiver

class CommandResultReceiver : ResultReceiver(null) {

    /**
     * Starts unassigned, so a result arriving before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var callback: (Int, Bundle?) -> Unit

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        callback(resultCode, resultData)
    }

}
