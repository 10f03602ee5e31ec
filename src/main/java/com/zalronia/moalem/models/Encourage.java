package com.zalronia.moalem.models;

import com.zalronia.sqlite.annotation.Column;
import com.zalronia.sqlite.annotation.PrimaryKey;
import com.zalronia.sqlite.annotation.Table;

@Table(name = "Encourages")
public class Encourage {
    @PrimaryKey
    private long Id;
    @Column(notNull = true, index = true)
    private int EmployeeId;
    private String Number;
    /**
     * History is kept as free text, not as a Date, so this class does no date parsing or ordering.
     */
    private String History;
    private String Applicant;
    private String Subject;
    /**
     * Score is a primitive int, so an unset score reads as 0 rather than null, and any int,
     * negative included, is accepted.
     */
    private int Score;
    private boolean IsView;

    public static final String ID = "Id";
    public static final String NUMBER = "Number";
    public static final String HISTORY = "History";
    public static final String APPLICANT = "Applicant";
    public static final String SUBJECT= "Subject";
    public static final String SCORE= "Score";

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

    public String getHistory() {
        return History;
    }

    public void setHistory(String history) {
        History = history;
    }

    public String getApplicant() {
        return Applicant;
    }

    public void setApplicant(String applicant) {
        Applicant = applicant;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public int getScore() {
        return Score;
    }

    public void setScore(int score) {
        Score = score;
    }

    public boolean isView() {
        return IsView;
    }

    public void setView(boolean view) {
        IsView = view;
    }
}
