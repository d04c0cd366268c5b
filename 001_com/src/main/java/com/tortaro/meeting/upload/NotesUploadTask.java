/*
 * Wraps one prepared notes multipart request as a NetworkTask so that RequestSubmitter can run it.
 * call() sends the request through the owning NotesUploadClient's httpSender and returns the raw
 * response string, which the client reads after waiting on the task.
 */
package com.tortaro.meeting.upload;

import com.tortaro.anywherepad.network.RequestData;
import com.tortaro.anywherepad.network.async.NetworkTask;

import org.apache.http.HttpEntity;

class NotesUploadTask extends NetworkTask {

    final RequestData request;
    final HttpEntity entity;
    final NotesUploadClient owner;

    NotesUploadTask(NotesUploadClient owner, RequestData request, HttpEntity entity) {
        this.owner = owner;
        this.request = request;
        this.entity = entity;
    }

    public String send() {
        return owner.httpSender.sendMultipart(request, entity);
    }

    @Override
    public Object call() {
        return send();
    }
}
