package com.zalronia.moalem.models;

import com.zalronia.sqlite.annotation.Column;
import com.zalronia.sqlite.annotation.PrimaryKey;
import com.zalronia.sqlite.annotation.Table;

@Table(name = "Directives")
public class Directive {
    @PrimaryKey
    private long Id;
    /**
     * EmployeeId is an int while every Id here is a long, so an employee key above
     * Integer.MAX_VALUE cannot be held; the annotation marks the column not-null and indexed.
     */
    @Column(notNull = true, index = true)
    private int EmployeeId;
    private String Number;
    private String Subject;
    private String Office;
    private String Description;
    /**
     * A primitive boolean, so a newly built object reads false until setView is called.
     */
    private boolean IsView;

    public static final String ID = "Id";
    public static final String NUMBER = "Number";
    public static final String SUBJECT = "Subject";
    public static final String OFFICE = "Office";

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

    public String getNumber() {
        return Number;
    }

    public void setNumber(String number) {
        Number = number;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public String getOffice() {
        return Office;
    }

    public void setOffice(String office) {
        Office = office;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public boolean isView() {
        return IsView;
    }

    public void setView(boolean view) {
        IsView = view;
    }
}
