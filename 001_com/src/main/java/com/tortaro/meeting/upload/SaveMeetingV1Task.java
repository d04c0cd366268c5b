/*
 * Wraps one prepared save-meeting multipart request as a NetworkTask so that RequestSubmitter can
 * run it. call() sends the request through the owning SaveMeetingV1Client's httpSender and returns
 * the raw XML reply string, which the client parses after waiting.
 */
package com.tortaro.meeting.upload;

import com.tortaro.anywherepad.network.RequestData;
import com.tortaro.anywherepad.network.async.NetworkTask;

import org.apache.http.HttpEntity;

class SaveMeetingV1Task extends NetworkTask {

    final RequestData request;
    final HttpEntity entity;
    final SaveMeetingV1Client owner;

    SaveMeetingV1Task(SaveMeetingV1Client owner, RequestData request, HttpEntity entity) {
        this.owner = owner;
        this.request = request;
        this.entity = entity;
    }

    public String send() {
        return this.owner.httpSender.sendMultipart(this.request, this.entity);
    }

    @Override
    public Object call() {
        return send();
    }
}
