package com.zalronia.moalem.models;

import com.zalronia.sqlite.annotation.Column;
import com.zalronia.sqlite.annotation.PrimaryKey;
import com.zalronia.sqlite.annotation.Table;

import java.util.Date;

@Table(name = "Sentences")
public class Sentence {
    @PrimaryKey
    private long Id;
    @Column(notNull = true, index = true)
    private int EmployeeId;
    private String Type;
    private String Number;
    /**
     * Nothing here orders IssuedAt against ExecutionAt; either date may be null or earlier than
     * the other.
     */
    private Date IssuedAt;
    private Date ExecutionAt;
    private boolean IsView;

    public final static String ID = "Id";
    public final static String NUMBER = "Number";
    public final static String ISSUEDAT = "IssuedAt";
    public final static String EXECUTIONAT = "ExecutionAt";
    public final static String TYPE = "Type";

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public int getEmployeeId() {
        return EmployeeId;
    }

    public void setEmployeeId(int employeeId) {
        EmployeeId = employeeId;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String number) {
        Number = number;
    }

    /**
     * The date getters return the stored Date objects themselves, so a caller that mutates one
     * changes this record.
     */
    public Date getIssuedAt() {
        return IssuedAt;
    }

    public void setIssuedAt(Date issuedAt) {
        IssuedAt = issuedAt;
    }

    public Date getExecutionAt() {
        return ExecutionAt;
    }

    public void setExecutionAt(Date executionAt) {
        ExecutionAt = executionAt;
    }

    public boolean isView() {
        return IsView;
    }

    public void setView(boolean view) {
        IsView = view;
    }
}
