/*
 * A greenDAO entity holding the read state of one push for one user, with getters and setters over
 * its five fields; validTime is stored as given and nothing here reads it.
 */
package com.mitemex.hangzhoubanshi.other.greenDao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 消息中心的本地已读状态：一条推送（pushId + userId）一行。
 */
@Entity
public class Message {

    /**
     * Boxed so a null id lets greenDAO assign the next autoincrement key on insert.
     */
    @Id(autoincrement = true)
    private Long id;
    private long pushId;
    private String userId;
    private boolean isRead;
    private long validTime;

    /**
     * Sets every column at once, id included; pass null as id for a new row.
     */
    public Message(Long id, long pushId, String userId, boolean isRead, long validTime) {
        this.id = id;
        this.pushId = pushId;
        this.userId = userId;
        this.isRead = isRead;
        this.validTime = validTime;
    }

    /**
     * Leaves id null, pushId and validTime 0, userId null and isRead false.
     */
    public Message() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getPushId() {
        return this.pushId;
    }

    public void setPushId(long pushId) {
        this.pushId = pushId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean getIsRead() {
        return this.isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public long getValidTime() {
        return this.validTime;
    }

    public void setValidTime(long validTime) {
        this.validTime = validTime;
    }
}
