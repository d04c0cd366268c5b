package com.tortaro.anywherepad.actionitems.refresh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import com.tortaro.actionitem.ui2.Assignee;
import com.tortaro.anywherepad.network.RequestParams;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Notifying assignees: the portal gets USER with each assignee's key, then per index the
 * action items (USER_n_AI) and the highlights and post-its together (USER_n_HI).
 */
public class AssigneeNotificationDataTest {

  @Test
  public void keysEachAssigneeByPhoneOrEmailWithItsItems() {
    AssigneeNotificationData data = new AssigneeNotificationData();
    data.putAssigneesFrom(new Assignee("Ann", "ann@example.com", "555", true,
        Collections.singletonMap("h1", "note"), Collections.singletonMap("a1", "note"),
        Collections.singletonMap("p1", "note")));
    data.putAssigneesFrom(new Assignee("Bob", "bob@example.com", null, true,
        null, Collections.singletonMap("a2", "note"), null));

    Map<String, String[]> arrays = data.buildRequestParams().getArrays();
    List<String> users = Arrays.asList(arrays.get("USER"));
    int ann = users.indexOf("555");
    int bob = users.indexOf("bob@example.com");

    assertArrayEquals(new String[] {"a1"}, arrays.get("USER_" + ann + "_AI"));
    assertArrayEquals(new String[] {"h1", "p1"}, arrays.get("USER_" + ann + "_HI"));
    assertArrayEquals(new String[] {"a2"}, arrays.get("USER_" + bob + "_AI"));
    assertFalse(arrays.containsKey("USER_" + bob + "_HI"));
  }
}
