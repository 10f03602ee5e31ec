package com.zalronia.moalem.models;

import com.zalronia.sqlite.annotation.Column;
import com.zalronia.sqlite.annotation.PrimaryKey;
import com.zalronia.sqlite.annotation.Table;

import java.util.Date;

@Table(name = "Imparts")
public class Impart {
    @PrimaryKey
    private long Id;
    @Column(notNull = true, index = true)
    private int EmployeeId;
    /**
     * Year is a String while LetterDate is a Date, and this class does not check the two against
     * each other.
     */
    private String Year;
    private String LetterNo;
    private Date LetterDate;
    /**
     * Hours is an int with no range check, so zero or negative values are stored unchanged.
     */
    private int Hours;
    private boolean IsView;

    public static final String ID = "Id";
    public static final String YEAR = "Year";
    public static final String LETTERNO = "LetterNo";
    public static final String LETTERDATE = "LetterDate";
    public static final String HOURS = "Hours";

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

    public String getYear() {
        return Year;
    }

    public void setYear(String year) {
        Year = year;
    }

    public String getLetterNo() {
        return LetterNo;
    }

    public void setLetterNo(String letterNo) {
        LetterNo = letterNo;
    }

    public Date getLetterDate() {
        return LetterDate;
    }

    public void setLetterDate(Date letterDate) {
        LetterDate = letterDate;
    }

    public int getHours() {
        return Hours;
    }

    public void setHours(int hours) {
        Hours = hours;
    }

    public boolean isView() {
        return IsView;
    }

    public void setView(boolean view) {
        IsView = view;
    }
}
