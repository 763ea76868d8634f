// Stand-in for the chat SDK: client options (auto-accept of friend requests and group invitations).
package com.hyphenate.chat;

public class EMOptions {
    /**
     * Both flags start false here, while the SDK's options default to accepting friend requests
     * and group invitations automatically.
     */
    boolean acceptInvitationAlways, autoAcceptGroupInvitation;

    public void setAcceptInvitationAlways(boolean value) {
        acceptInvitationAlways = value;
    }

    public void setAutoAcceptGroupInvitation(boolean value) {
        autoAcceptGroupInvitation = value;
    }
}
