/*
 * Looks users up on the server through ServerDataUtils.findUser, which takes its arguments in a
 * different order. fillRequest adds nothing, so requests keep the raw password that buildRequest
 * set.
 */
package com.tortaro.anywherepad.login;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.dao.tables.DmsUserTable;
import com.tortaro.anywherepad.utils.ServerDataUtils;

class ServerLoginRequestFactory extends LoginRequestFactory {

    @Override
    protected DmsUserTable findUser(String serverId, String loginId, String rawPassword) {
      return ServerDataUtils.findUser(loginId, rawPassword, serverId);
    }

    @Override
    protected void fillRequest(User u, DmsUserTable d, String serverId, String loginId,
        String rawPassword) {
      // Do nothing. No custom fields are necessary to add.
    }

}
