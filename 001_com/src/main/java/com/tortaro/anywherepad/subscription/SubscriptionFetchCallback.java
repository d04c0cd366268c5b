/*
 * Abstract ResponseCallback for subscription fetch responses. It redeclares onSuccess and onError
 * as abstract, so every subclass has to implement both.
 */
package com.tortaro.anywherepad.subscription;

import com.tortaro.anywherepad.conversation2.ResponseCallback;
import com.tortaro.conversations.net.rpc.api.notifications.SubscriptionNotifsFetchResponseData;

public abstract class SubscriptionFetchCallback extends ResponseCallback<SubscriptionNotifsFetchResponseData> {

    @Override
    public abstract void onSuccess(SubscriptionNotifsFetchResponseData response);

    @Override
    public abstract void onError(Exception e);

}
