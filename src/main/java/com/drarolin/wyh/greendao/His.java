/*
 * A greenDAO entity for one row of table HIS, read and written by HisDao; the two-argument
 * constructor is the one readEntity uses.
 */
package com.drarolin.wyh.greendao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One search keyword in the search history.
 */
@Entity
public class His {

    /**
     * Stays null until the row is inserted; HisDao then writes the new row id back here.
     */
    @Id(autoincrement = true)
    private Long id;
    private String name;

    public His() {
    }

    public His(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
