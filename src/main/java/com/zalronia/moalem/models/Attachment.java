/*
 * Holds one row of an attachments table that links a stored file name to a directive through
 * DirectiveId, with plain getters and setters and no logic of its own.
 */
package com.zalronia.moalem.models;

import com.zalronia.sqlite.annotation.Column;
import com.zalronia.sqlite.annotation.PrimaryKey;
import com.zalronia.sqlite.annotation.Table;

@Table(name = "Attachments")
public class Attachment {
    @PrimaryKey
    private long Id;
    /**
     * Annotated as a not-null, indexed column; it refers to a directive by its long Id.
     */
    @Column(notNull = true, index = true)
    private long DirectiveId;
    private String FileName;

    /**
     * Each constant's value equals the name of the field it mirrors.
     */
    public static final String ID = "Id";
    public static final String FILENAME = "FileName";

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public long getDirectiveId() {
        return DirectiveId;
    }

    public void setDirectiveId(long directiveId) {
        DirectiveId = directiveId;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }
}
