// Stand-in for the chat SDK: groups of the signed-in account (create, members, invitations, join requests, blocking) and group listeners.
package com.hyphenate.chat;

import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroupManager {
    public enum EMGroupStyle {
        EMGroupStylePrivateOnlyOwnerInvite, EMGroupStylePrivateMemberCanInvite,
        EMGroupStylePublicJoinNeedApproval, EMGroupStylePublicOpenJoin
    }

    final List<EMGroupChangeListener> listeners = new CopyOnWriteArrayList<EMGroupChangeListener>();

    public void addGroupChangeListener(EMGroupChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * desc is ignored here, while the chat SDK keeps it as the group's description.
     */
    public EMGroup createGroup(String groupName, String desc, String[] allMembers, String reason, EMGroupOptions option)
            throws HyphenateException {
        EMGroup group = EMServerStandIn.newGroup(EMServerStandIn.user(), groupName, option);
        for (String member : allMembers) EMServerStandIn.inviteToGroup(group.owner, group.id, member, reason);
        return group;
    }

    public List<EMGroup> getAllGroups() {
        List<EMGroup> list = new ArrayList<EMGroup>();
        for (EMGroup group : EMServerStandIn.groups.values()) {
            if (group.members.contains(EMClient.getInstance().getCurrentUser())) list.add(group);
        }
        return list;
    }

    public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        return getAllGroups();
    }

    public EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        return EMServerStandIn.group(groupId);
    }

    // Groups are read straight from the in-process server, so there is no local copy to load.
    public void loadAllGroups() {
    }

    public EMGroup getGroup(String groupId) {
        return EMServerStandIn.groups.get(groupId);
    }

    public void addUsersToGroup(String groupId, String[] newmembers) throws HyphenateException {
        EMGroup group = EMServerStandIn.group(groupId);
        String user = EMServerStandIn.user();
        EMServerStandIn.check(user.equals(group.owner) || group.members.contains(user)
                && group.options.style == EMGroupStyle.EMGroupStylePrivateMemberCanInvite, 603);
        for (String member : newmembers) EMServerStandIn.join(group, member);
    }

    public void removeUserFromGroup(String groupId, String username) throws HyphenateException {
        EMServerStandIn.removeFromGroup(EMServerStandIn.user(), groupId, username);
    }

    public void blockUser(String groupId, String username) throws HyphenateException {
        EMServerStandIn.removeFromGroup(EMServerStandIn.user(), groupId, username);
        EMServerStandIn.group(groupId).blocked.addIfAbsent(username);
    }

    public void unblockUser(String groupId, String username) throws HyphenateException {
        EMServerStandIn.owned(EMServerStandIn.user(), groupId).blocked.remove(username);
    }

    public List<String> getBlockedUsers(String groupId) throws HyphenateException {
        return new ArrayList<String>(EMServerStandIn.group(groupId).blocked);
    }

    public void leaveGroup(String groupId) throws HyphenateException {
        EMGroup group = EMServerStandIn.group(groupId);
        String user = EMServerStandIn.user();
        EMServerStandIn.check(!user.equals(group.owner) && group.members.remove(user), 603);
    }

    public void destroyGroup(String groupId) throws HyphenateException {
        EMServerStandIn.destroyGroup(EMServerStandIn.user(), groupId);
    }

    public EMGroup acceptInvitation(String groupId, String inviter) throws HyphenateException {
        return EMServerStandIn.acceptGroupInvitation(EMServerStandIn.user(), groupId);
    }

    public void declineInvitation(String groupId, String inviter, String reason) throws HyphenateException {
        EMServerStandIn.declineGroupInvitation(EMServerStandIn.user(), groupId, reason);
    }

    public void acceptApplication(String username, String groupId) throws HyphenateException {
        EMGroup group = EMServerStandIn.owned(EMServerStandIn.user(), groupId);
        EMServerStandIn.check(group.applicants.remove(username), 603);
        EMServerStandIn.join(group, username);
    }

    /**
     * reason is not passed on here, while in the chat SDK the applicant receives it through
     * onRequestToJoinDeclined.
     */
    public void declineApplication(String username, String groupId, String reason) throws HyphenateException {
        EMServerStandIn.check(EMServerStandIn.owned(EMServerStandIn.user(), groupId).applicants.remove(username), 603);
    }
}
