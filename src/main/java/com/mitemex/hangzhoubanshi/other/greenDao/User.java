/*
 * A greenDAO entity with only an autoincrement key; a null id lets greenDAO assign the next key on
 * insert.
 */
package com.mitemex.hangzhoubanshi.other.greenDao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * UserDao 的实体（GreenDB.getUserDao）；调用方只用到主键。
 */
@Entity
public class User {

    @Id(autoincrement = true)
    private Long id;

    public User(Long id) {
        this.id = id;
    }

    public User() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
