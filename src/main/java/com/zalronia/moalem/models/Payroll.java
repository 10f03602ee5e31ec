package com.zalronia.moalem.models;

import com.zalronia.sqlite.annotation.Column;
import com.zalronia.sqlite.annotation.PrimaryKey;
import com.zalronia.sqlite.annotation.Table;

import java.util.Date;

@Table(name = "Payrolls")
public class Payroll {
    @PrimaryKey
    private long Id;
    @Column(notNull = true, index = true)
    private int EmployeeId;
    private Date History;
    private int OfficeId;
    private String Office;
    private double Payment;
    private double Deduction;
    private boolean IsView;

    public static final String ID = "Id";
    public static final String HISTORY = "History";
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

    public Date getHistory() {
        return History;
    }

    public void setHistory(Date history) {
        History = history;
    }

    public int getOfficeId() {
        return OfficeId;
    }

    public void setOfficeId(int officeId) {
        OfficeId = officeId;
    }

    public String getOffice() {
        return Office;
    }

    public void setOffice(String office) {
        Office = office;
    }

    /**
     * A new object returns 0.0 here, because the backing field is a primitive and is never null.
     */
    public Double getPayment() {
        return Payment;
    }

    /**
     * Unboxing happens on assignment, so passing null throws NullPointerException; setDeduction
     * behaves the same way.
     */
    public void setPayment(Double payment) {
        Payment = payment;
    }

    public Double getDeduction() {
        return Deduction;
    }

    public void setDeduction(Double deduction) {
        Deduction = deduction;
    }

    public boolean isView() {
        return IsView;
    }

    public void setView(boolean view) {
        IsView = view;
    }
}
