/*
 * Response callback for a members update. On success it schedules PostSaveRunnable on the UI
 * thread, which picks the next screen from reload; onError takes no action.
 */
package com.tortaro.anywherepad.conversation.widgets;

import com.tortaro.anywherepad.conversation2.ResponseCallback;
import com.tortaro.anywherepad.utils.SwtUtils;

class SaveCallback extends ResponseCallback<Void> {

    final MembersPresenter presenter;

    final boolean reload;

    SaveCallback(MembersPresenter presenter, boolean reload) {
        super();
        this.presenter = presenter;
        this.reload = reload;
    }

    @Override
    protected void onSuccess(Void result) {
        SwtUtils.runOnUi(new PostSaveRunnable(this), true);
    }

    @Override
    protected void onError(Exception exception) {
    }

}
