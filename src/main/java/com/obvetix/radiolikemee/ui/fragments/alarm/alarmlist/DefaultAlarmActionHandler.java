/*
 * Deletes an alarm in a way chosen by its type. For type 0 with a sequence and narrator set, the
 * server sequence is deleted through ApiClient first, and the local delete runs only after a
 * success reply. Type 0 without them is deleted locally at once. For type 1, the handler re-reads
 * the stored alarm by id and reports an error if none exists. Each local delete cancels every
 * scheduled alarm, removes the record and reschedules, then calls onAlarmDeleted when scheduling
 * completes.
 */
package com.obvetix.radiolikemee.ui.fragments.alarm.alarmlist;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvetix.radiolikemee.model.Alarm;

import de.regiocast.barbaradio.R;

import alarm.AlarmRepository;
import alarm.AlarmScheduler2;

import app.api.ApiClient;

import apimodel.SequenceResponse;

import app.util.AppLog;
import util.ErrorMessages;

class DefaultAlarmActionHandler
implements AlarmActionHandler {
    private AlarmListener listener;
    /**
     * Passed to ApiClient with each sequence delete request.
     */
    private final String requestTag;

    DefaultAlarmActionHandler(AlarmListener alarmListener, String string) {
        this.listener = alarmListener;
        this.requestTag = string;
    }

    private void deleteAlarm(Context context, Alarm alarm, final int n) {
        // Cancelling everything before removal, then rescheduling from what remains, keeps the
        // deleted alarm from firing.
        AlarmScheduler2.cancelAllAlarms(context);
        AlarmRepository.deleteAlarm(context, alarm);
        AlarmScheduler2.scheduleNextFirstAlarm(context, true, new AlarmScheduler2.Callback(){

            @Override
            public void onComplete() {
                if (listener != null) {
                    listener.onAlarmDeleted(n);
                }
            }
        });
    }

    @Override
    public void handle(final Context context, Alarm alarm, final int n) {
        int n2 = alarm.getAlarmType();
        // Types other than 0 and 1 do nothing and never call back.
        if (n2 != 0) {
            if (n2 == 1) {
                // The repository copy, looked up by id, is what gets deleted, not the passed
                // instance.
                Alarm alarm2 = AlarmRepository.findById(context, alarm.getAlarmId());
                if (alarm2 != null) {
                    AppLog.log("Delete alarm with Id: " + alarm2.getAlarmId());
                    this.deleteAlarm(context, alarm2, n);
                } else if (this.listener != null) {
                    this.listener.showError(context.getResources().getString(R.string.error_generic));
                }
            }
        } else if (!TextUtils.isEmpty(alarm.getSequence()) && !TextUtils.isEmpty(alarm.getNarratorId())) {
            // The sequence has to be removed on the server before the alarm is deleted locally
            Bundle bundle = new Bundle();
            bundle.putString("sequenceId", alarm.getSequenceId());
            ApiClient.deleteSequence(context, bundle, new Response.Listener<SequenceResponse>(){

                @Override
                public void onResponse(SequenceResponse sequenceResponse) {
                    // A null reply, or one without entries, ends here with no callback.
                    if (sequenceResponse != null && sequenceResponse.getResult() != null && sequenceResponse.getResult().getEntries() != null && !sequenceResponse.getResult().getEntries().isEmpty()) {
                        AppLog.logWithTag("Delete alarm", sequenceResponse.getResult().getEntries().get(0).message);
                        // Only the first entry is read. A status of OK or a status code of 103
                        // both count as success.
                        if (TextUtils.equals(sequenceResponse.getResult().getEntries().get(0).status, "OK") || TextUtils.equals(sequenceResponse.getResult().getEntries().get(0).statusCode, "103")) {
                            AlarmScheduler2.cancelAllAlarms(context);
                            AlarmRepository.deleteAlarm(context, alarm);
                            AlarmScheduler2.scheduleNextFirstAlarm(context, true, new AlarmScheduler2.Callback(){

                                @Override
                                public void onComplete() {
                                    listener.onAlarmDeleted(n);
                                }
                            });
                        } else {
                            // Any other first entry is turned into a message from its status code.
                            listener.showError(ErrorMessages.getMessage(context, (sequenceResponse.getResult().getEntries().get(0)).statusCode));
                        }
                    }
                }
            }, new Response.ErrorListener(){

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Network and server failures report the text of Volley's error message.
                    listener.showError(volleyError.getMessage());
                }
            }, this.requestTag);
        } else {
            // Type 0 alarms lacking a sequence or narrator id are deleted locally without a server
            // call.
            AlarmScheduler2.cancelAllAlarms(context);
            AlarmRepository.deleteAlarm(context, alarm);
            AlarmScheduler2.scheduleNextFirstAlarm(context, true, new AlarmScheduler2.Callback(){

                @Override
                public void onComplete() {
                    listener.onAlarmDeleted(n);
                }
            });
        }
    }

}
