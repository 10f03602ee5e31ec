package com.zalronia.moalem.models;

import com.zalronia.sqlite.annotation.PrimaryKey;
import com.zalronia.sqlite.annotation.Table;

import java.util.Date;

@Table(name = "Employees")
public class Employee {
    @PrimaryKey
    private long Id;
    private String FullName;
    private String Office;
    private int OfficeId;
    private boolean IsMale;
    private String UserName;
    private String AccessToken;
    /**
     * getExpiresAt returns this same mutable Date object, so changing it through the getter
     * changes the stored expiry.
     */
    private Date ExpiresAt;
    private boolean IsSaved;
    private boolean IsActived;

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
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

    public boolean isMale() {
        return IsMale;
    }

    public void setMale(boolean male) {
        IsMale = male;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getAccessToken() {
        return AccessToken;
    }

    public void setAccessToken(String accessToken) {
        AccessToken = accessToken;
    }

    public Date getExpiresAt() {
        return ExpiresAt;
    }

    public void setExpiresAt(Date expiresAt) {
        ExpiresAt = expiresAt;
    }

    public boolean isSaved() {
        return IsSaved;
    }

    public void setSaved(boolean saved) {
        IsSaved = saved;
    }

    public boolean isActived() {
        return IsActived;
    }

    public void setActived(boolean actived) {
        IsActived = actived;
    }
}
