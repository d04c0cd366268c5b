/*
 * Runs a server info request as a network task; call returns the response envelope from
 * DmsConnector.requestInfo.
 */
package com.tortaro.anywherepad.login;

import com.tortaro.anywherepad.network.async.NetworkTask;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.xml.ResponseEnvelope;

final class InfoFetchTask extends NetworkTask {

  public ResponseEnvelope fetchInfo() {
    return DmsConnector.requestInfo();
  }

  @Override
  public Object call() {
    return fetchInfo();
  }

}
