package com.zalronia.moalem.models;

import com.zalronia.sqlite.annotation.Column;
import com.zalronia.sqlite.annotation.PrimaryKey;
import com.zalronia.sqlite.annotation.Table;

@Table(name = "Previews")
public class Preview {
    /**
     * This is the only primary key in these models marked autoIncrease.
     */
    @PrimaryKey(autoIncrease = true)
    private long Id;
    @Column(notNull = true, index = true)
    private long PreviewId;
    @Column(index = true)
    private String Type;
    private byte[] Data;

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public long getPreviewId() {
        return PreviewId;
    }

    public void setPreviewId(long previewId) {
        PreviewId = previewId;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    /**
     * Returns the stored array itself, not a copy, so changes to it alter this object's data;
     * setData also keeps the caller's array.
     */
    public byte[] getData() {
        return Data;
    }

    public void setData(byte[] data) {
        Data = data;
    }
}
