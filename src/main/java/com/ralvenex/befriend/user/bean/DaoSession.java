/*
 * Builds one greenDAO session over a SQLiteDatabase holding the DAOs for Notice, Customer, Friends
 * and FriendNote. Each DaoConfig is cloned from the shared map before its identity scope is set
 * up, so this session's entity cache is kept separate. The DAOs are created against this session
 * and registered by entity class, so the generic session methods can find them. clear() empties
 * the cached entities.
 */
package com.ralvenex.befriend.user.bean;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig noticeDaoConfig;
    private final DaoConfig customerDaoConfig;
    private final DaoConfig friendsDaoConfig;
    private final DaoConfig friendNoteDaoConfig;

    private final NoticeDao noticeDao;
    private final CustomerDao customerDao;
    private final FriendsDao friendsDao;
    private final FriendNoteDao friendNoteDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // All four DAO classes must be keys in daoConfigMap; a missing entry returns null, and the
        // clone call then throws.
        noticeDaoConfig = daoConfigMap.get(NoticeDao.class).clone();
        noticeDaoConfig.initIdentityScope(type);

        customerDaoConfig = daoConfigMap.get(CustomerDao.class).clone();
        customerDaoConfig.initIdentityScope(type);

        friendsDaoConfig = daoConfigMap.get(FriendsDao.class).clone();
        friendsDaoConfig.initIdentityScope(type);

        friendNoteDaoConfig = daoConfigMap.get(FriendNoteDao.class).clone();
        friendNoteDaoConfig.initIdentityScope(type);

        noticeDao = new NoticeDao(noticeDaoConfig, this);
        customerDao = new CustomerDao(customerDaoConfig, this);
        friendsDao = new FriendsDao(friendsDaoConfig, this);
        friendNoteDao = new FriendNoteDao(friendNoteDaoConfig, this);

        // Registration maps each entity class to its DAO, which the inherited generic session
        // methods use to pick the DAO for an entity.
        registerDao(Notice.class, noticeDao);
        registerDao(Customer.class, customerDao);
        registerDao(Friends.class, friendsDao);
        registerDao(FriendNote.class, friendNoteDao);
    }
    
    /**
     * Only the in-memory identity scopes are emptied; rows in the database are untouched.
     */
    public void clear() {
        noticeDaoConfig.getIdentityScope().clear();
        customerDaoConfig.getIdentityScope().clear();
        friendsDaoConfig.getIdentityScope().clear();
        friendNoteDaoConfig.getIdentityScope().clear();
    }

    public NoticeDao getNoticeDao() {
        return noticeDao;
    }

    public CustomerDao getCustomerDao() {
        return customerDao;
    }

    public FriendsDao getFriendsDao() {
        return friendsDao;
    }

    public FriendNoteDao getFriendNoteDao() {
        return friendNoteDao;
    }

}
