/*
 * A greenDAO entity caching one tracking record as a JSON string with its upload status, accessed
 * through plain getters and setters.
 */
package com.mitemex.hangzhoubanshi.other.greenDao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 埋点缓存：json 为一条埋点记录，status 0 待上传、1 已上传。
 */
@Entity
public class Report {

    /**
     * A null id lets greenDAO assign the next autoincrement key on insert.
     */
    @Id(autoincrement = true)
    private Long id;
    private String json;
    private int status;

    public Report(Long id, String json, int status) {
        this.id = id;
        this.json = json;
        this.status = status;
    }

    /**
     * Leaves json null and status 0, which counts as not yet uploaded.
     */
    public Report() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getJson() {
        return this.json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
