// Stand-in for the chat SDK: a group's shared file, named only by the group listener.
package com.hyphenate.chat;

/**
 * Empty here, while the SDK's class gives the file's id, name, owner, size and update time.
 */
public class EMMucSharedFile {
}
