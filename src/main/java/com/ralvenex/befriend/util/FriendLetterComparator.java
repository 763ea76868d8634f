/*
 * Orders friends by firstLetter so that "@" sorts before all others and "#" after all others, e.g.
 * "@" < "A" < "Z" < "#"; any other letters compare as plain strings.
 */
package com.ralvenex.befriend.util;

import com.ralvenex.befriend.user.bean.ChatFriendsModel;

import java.util.Comparator;

public class FriendLetterComparator implements Comparator<ChatFriendsModel> {
    @Override
    public int compare(ChatFriendsModel lhs, ChatFriendsModel rhs) {
        if(lhs.firstLetter.equals(rhs.firstLetter)){
            return 0;
        }else if(lhs.firstLetter.equals("@") || rhs.firstLetter.equals("#")){
            return -1;
        }else if(lhs.firstLetter.equals("#") || rhs.firstLetter.equals("@")){
            return 1;
        } else return lhs.firstLetter.compareTo(rhs.firstLetter);
    }
}
