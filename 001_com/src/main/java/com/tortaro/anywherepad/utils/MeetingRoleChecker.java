package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.ParticipantRole;
import com.tortaro.anywherepad.meeting.Participant;
import com.tortaro.anywherepad.meeting.PermissionEntry;
import com.tortaro.anywherepad.meeting.RoleGroup;
import com.tortaro.anywherepad.sysparam.SysPar;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Helper class to check meeting access rights based on user roles.
 */
public class MeetingRoleChecker {

	/**
	 * Checks whether the current user may start a meeting.
	 *
	 * @return {@code true} if the current user may start a meeting.
	 */
	public static boolean canStartMeeting(boolean isAllowedToBeOrganiser, List<Participant> participants) {
		// Meeting-role mode applies whenever role permissions are loaded, that is, when the
		// meeting list is non-null.
		return isStartAllowedForUser(isAllowedToBeOrganiser, participants, AppContext.getMeetingList() != null);
	}

	/**
	 *  If isAllowedWithMeetingRole = true, the roles are taken from current meeting permission.
	 *
	 * @param isAllowedToBeOrganiser
	 * @param participants
	 * @param isAllowedWithMeetingRole
	 * @return {@code true} if the current user may start a meeting.
	 */
	private static boolean isStartAllowedForUser(boolean isAllowedToBeOrganiser, List<Participant> participants, boolean isAllowedWithMeetingRole) {

		// An organiser-capable user passes at once if the organiser role grants the start
		// permission. With no role list loaded this check always passes.
		if (isAllowedToBeOrganiser && hasMeetingRole(ParticipantRole.ORGANISER.getCode())) {
			return true;
		}

		// do not go to participant when the list is null or empty
		if (participants == null || participants.isEmpty()) {
			return false;
		}

		// Only the session key is lower-cased. Participant login ids and e-mails are compared
		// exactly as stored.
		String currentUserLoginId = AppContext.getSessionKey().toLowerCase();
		String currentUserId = (AppContext.getLoginUser() == null) ? "" : AppContext.getLoginUser().getUserId();

		// The first matching participant decides. Later matches are never looked at.
		for (Participant p : participants) {

			if (StringUtils.equals(p.getLoginId(), currentUserLoginId)
					|| StringUtils.equals(p.getEmail(), currentUserLoginId)
					|| StringUtils.equals(p.getUserId(), currentUserId)) {

				// Participant found by login id, e-mail or user id.

				if (isAllowedWithMeetingRole) {
					String meetingRoleId = p.getMeetingRoleId();
					// In meeting-role mode the participant's own meeting role decides.
					return hasMeetingRole(meetingRoleId);
				}

				String mtgStartRolesAllowed = SysPar.ROLES_ALLOWED_TO_START_MTG.getValue();
				// A null parameter allows every role. Otherwise contains is a substring test on
				// the raw parameter value.
				return mtgStartRolesAllowed == null || mtgStartRolesAllowed.contains(p.getRole());
			}
		}

		// Current user not among the participants, so starting is refused.
		return false;
	}

	/**
	 * Checks if it is allowed to start a meeting with the given role.
	 * <p>
	 * If role permissions are available, the check is based on the supplied role; otherwise it is
	 * based on the participants.
	 *
	 * @param isAllowedToBeOrganiser true for the Meeting Organiser or not.
	 * @param roleId of that supplied.
	 * @return {@code true} if starting the meeting is allowed.
	 */
	public static boolean canStartMeetingWithRole(boolean isAllowedToBeOrganiser, String roleId, List<Participant> participants) {

		// With role permissions loaded only the supplied role counts. isAllowedToBeOrganiser and
		// participants are ignored.
		if (AppContext.getMeetingList() != null) {
			return hasMeetingRole(roleId);
		}

		// Passing false forces the system-parameter check for the matched participant.
		return isStartAllowedForUser(isAllowedToBeOrganiser, participants, false);
	}

	/**
	 * @param roleId
	 * @return true if roleId is allowed to start a meeting.
	 */
	private static boolean hasMeetingRole(String roleId) {
		// Checks the supplied role only, with no organiser fallback.
		return checkRole(roleId, "M0108");
	}

	/**
	 * Each check below maps to one permission id. Checks that take isAllowedToBeOrganiser fall
	 * back to the organiser role when the supplied role does not grant the permission.
	 */
	public static boolean isPermittedForRole(boolean isAllowedToBeOrganiser, String roleId) {
		return checkRoleAllowed(isAllowedToBeOrganiser, roleId, "M0102");
	}
	
	public static boolean canViewOtherSipDetail(boolean isAllowedToBeOrganiser, String roleId) {
		return checkRoleAllowed(isAllowedToBeOrganiser, roleId, "M0106");
	}
	
	public static boolean canPublishAndRestorePresentation(boolean isAllowedToBeOrganiser, String roleId) {
		return checkRoleAllowed(isAllowedToBeOrganiser, roleId, "M0114");
	}
	
	public static boolean canRequestRecording(boolean isAllowedToBeOrganiser, String roleId) {
		return checkRoleAllowed(isAllowedToBeOrganiser, roleId, "M0115");
	}

	public static boolean canStopRecording(boolean isAllowedToBeOrganiser, String roleId) {
		return checkRoleAllowed(isAllowedToBeOrganiser, roleId, "M0113");
	}
	public static boolean canStartMediaStreaming (boolean isAllowedToBeOrganiser, String roleId) {
		return checkRoleAllowed(isAllowedToBeOrganiser, roleId, "M0119");
	}
	
	public static boolean isVisitorPermitted(String roleId) {
		// Visitors never fall back to the organiser role.
		return checkRoleAllowed(false, roleId, "V0101");
	}
	
	public static boolean isAllowedManageSyncups(String roleId) {
		return checkRole(roleId, "M0120");
	}
	
	public static boolean isAllowedLaunchWeb(boolean isAllowedToBeOrganiser, String roleId) {
		return checkRoleAllowed(isAllowedToBeOrganiser, roleId, "M0122");
	}

    public static boolean isAllowedEditingMtgMinutes(boolean isOrganizer, String roleId) {
        return checkRoleAllowed(isOrganizer, roleId, "M0123");
    }
    
    public static boolean isAllowedEdit(boolean isOrganizer, String roleId) {
        return checkRoleAllowed(isOrganizer, roleId, "M0124");
    }

    /** The edit permission under its other word order (isAllowedEdit, M0124). */
    public static boolean isEditAllowed(boolean isAllowedToBeOrganiser, String roleId) {
        return isAllowedEdit(isAllowedToBeOrganiser, roleId);
    }

    public static boolean isAllowedDelete(boolean isAllowedToBeOrganiser, String roleId) {
        return checkRoleAllowed(isAllowedToBeOrganiser, roleId, "M0124");
    }

    public static boolean isAllowedOpenAnywherePad(String roleId) {
        return checkRole(roleId, "M0121");
    }

    public static boolean isAllowedEditingAgendaItem(boolean isAllowedToBeOrganiser, String roleId) {
        return checkRoleAllowed(isAllowedToBeOrganiser, roleId, "M0112");
    }

	public static boolean isAllowedUsePrimaryHost(boolean isAllowedToBeOrganiser, String roleId) {
		return checkRoleAllowed(isAllowedToBeOrganiser, roleId, "M0126");
	}

	/**
	 * Hidden post-its: seen by the roles that may share notes (the same two permissions as the
	 * post-it dialog's share check).
	 */
	public static boolean canViewPrivate(boolean isAllowedToBeOrganiser, String roleId) {
		return isAllowedEditingMtgMinutes(isAllowedToBeOrganiser, roleId) && isAllowedEdit(isAllowedToBeOrganiser, roleId);
	}

	/**
	 * Shared post-its: seen by the roles that may open the pad they are shared in.
	 */
	public static boolean canViewPublic(boolean isAllowedToBeOrganiser, String roleId) {
		return checkRoleAllowed(isAllowedToBeOrganiser, roleId, "M0121");
	}
	
	/**
	 * Private notes may be made by the roles that see private notes (canViewPrivate, the view side
	 * of the post-it's private mode).
	 */
	public static boolean canUsePrivate(boolean isAllowedToBeOrganiser, String roleId) {
		return canViewPrivate(isAllowedToBeOrganiser, roleId);
	}

	/**
	 * Shared notes may be made by the roles that see shared notes (canViewPublic, the view side of
	 * the post-it's shared mode).
	 */
	public static boolean canUseShared(boolean isAllowedToBeOrganiser, String roleId) {
		return canViewPublic(isAllowedToBeOrganiser, roleId);
	}

	/**
	 * A vote item is added to the meeting's agenda, so it needs the agenda item editing permission.
	 */
	public static boolean canAddVoteItem(boolean isAllowedToBeOrganiser, String roleId) {
		return isAllowedEditingAgendaItem(isAllowedToBeOrganiser, roleId);
	}

	/**
	 * Action items may be added by a role that may edit them (M0124, the permission
	 * AgendaActionItemDialog checks for editing an action item), looked up in the given role groups;
	 * without role groups nothing is enforced, as in checkRoleAllowed.
	 */
	public static boolean canAddActionItems(List<RoleGroup> memberRoles, String roleId) {
		if (memberRoles == null) {
			return true;
		}
		for (RoleGroup rg : memberRoles) {
			if (StringUtils.equals(rg.getRoleId(), roleId)) {
				PermissionEntry permission = rg.findPermission("M0124");
				return permission != null && "Y".equals(permission.getAllowed());
			}
		}
		return false;
	}

	private static boolean checkRole(String roleId, String permId) {
		return checkRoleAllowed(false, roleId, permId);
	}

	/**
	 * If no role permissions are available, this method will always return true!
	 * <p>
	 * If the supplied role does not grant the permission, the organiser role is checked when
	 * {@code isAllowedToBeOrganiser} is set.
	 *
	 * @param permId
	 * @return true if the supplied role contains the supplied permId with an "Y" in the allowed field.
	 */
	private static boolean checkRoleAllowed(boolean isAllowedToBeOrganiser, String roleId, String permId) {

		// With no role list, permissions are not enforced and every check passes.
		List<RoleGroup> list = AppContext.getMeetingList();

		if (list == null) {
			return true;
		}

		// Only the first group with a matching id is consulted. The break stops there even when
		// that group lacks the permission.
		outerLoop: for ( RoleGroup rg : list ) {
			if (rg.getRoleId().equals(roleId)) {
				// found the role
				PermissionEntry permission = rg.findPermission(permId);
				// The allowed flag must be exactly "Y", case-sensitive.
				if (permission != null && "Y".equals(permission.getAllowed())) {
					return true;
				}
				break outerLoop;
			}
		}

		// The fallback goes through checkRole with false, so it recurses at most once.
		return isAllowedToBeOrganiser && checkRole(ParticipantRole.ORGANISER.getCode(), permId);
	}
	
	/**
	 * Passes if any role group grants the permission, with a case-insensitive "Y".
	 */
	private static boolean isAllowedByAnyRole(String permissionId) {
		
		List<RoleGroup> list = AppContext.getMeetingList();
		
		if (list == null) {
			return true;
		}
		
		for (RoleGroup rg : list) {
			PermissionEntry permission = rg.findPermission(permissionId);
			if (permission != null) {
				if ("Y".equalsIgnoreCase((permission.getAllowed()))) {
					return true;
				}
			}
		}
	
		return false;
	}

	
	/** Whether the role is hidden (isRoleHidden). */
	public static boolean isHiddenRole(String roleId) {
		return isRoleHidden(roleId);
	}

	/**
	 * Returns whether the role is hidden.
	 * @param roleId	role ID
	 * @return		true if the role is hidden.
	 */
	public static boolean isRoleHidden(String roleId) {

		List<RoleGroup> list = AppContext.getMeetingList();

		// Without a role list, no role counts as hidden.
		if (list != null) {
			for (RoleGroup r : list) {
				if (StringUtils.equals(r.getRoleId(), roleId)) {
					return r.isHidden();
				}
			}
		}
		return false;
	}

	/**
	 * Returns a comma-separated list of hidden role ID(s).
	 * @return		role IDs as comma-separated list.
	 */
	public static String listHiddenRoleIds() {
		StringBuilder hiddenRoles = new StringBuilder();
		List<RoleGroup> list = AppContext.getMeetingList();
		boolean first = true;

		if (list != null) {
			for (RoleGroup r : list) {
				if (r.isHidden()) {
					// A comma goes before every id except the first. For example, hidden roles A
					// and C give "A,C".
					if (!first) {
						hiddenRoles.append(",");
					} else {
						first = false;
					}
					hiddenRoles.append(r.getRoleId());
				}
			}
		}
		return hiddenRoles.toString();
	}
}
