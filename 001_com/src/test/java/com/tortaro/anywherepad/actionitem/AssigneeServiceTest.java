package com.tortaro.anywherepad.actionitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Assigning people to an action item: the action item dialog reorders its assignees through
 * removeDuplicateAssignees when it opens, so a name typed in and the same person picked from the
 * account list show once.
 */
public class AssigneeServiceTest {

  @Test
  public void pickedAccountReplacesTypedNameAndDistinctAccountsStay() {
    Attendee typedAnn = new Attendee(null, "Ann");
    Attendee bob = new Attendee("3", "Bob");
    Attendee ann = new Attendee("7", "Ann");
    Attendee typedBobAgain = new Attendee(null, "Bob");
    Attendee otherAnn = new Attendee("9", "Ann");

    List<Attendee> result = AssigneeService.removeDuplicateAssignees(
        Arrays.asList(typedAnn, bob, ann, typedBobAgain, otherAnn));

    assertEquals(3, result.size());
    assertSame(bob, result.get(0));
    assertSame(ann, result.get(1));
    assertSame(otherAnn, result.get(2));
  }
}
