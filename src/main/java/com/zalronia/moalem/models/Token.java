package com.zalronia.moalem.models;

import com.google.gson.annotations.SerializedName;
import com.zalronia.sqlite.annotation.PrimaryKey;
import com.zalronia.sqlite.annotation.Table;

import java.util.Date;

@Table(name = "Tokens")
public class Token {
    @PrimaryKey
    private long Id;
    @SerializedName("access_token")
    private String AccessToken;
    @SerializedName("token_type")
    private String TokenType;
    @SerializedName("refresh_token")
    private String RefreshToken;
    /**
     * Nothing in this class keeps ExpiresIn consistent with IssuedAt and ExpiresAt.
     */
    @SerializedName("expires_in")
    private int ExpiresIn;
    @SerializedName("as:client_id")
    private String ClientId;
    @SerializedName("userName")
    private String UserName;
    /**
     * How the date text becomes a Date depends on the date settings of the Gson instance in use,
     * which this class does not set.
     */
    @SerializedName(".issued")
    private Date IssuedAt;
    @SerializedName(".expires")
    private Date ExpiresAt;

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public String getAccessToken() {
        return AccessToken;
    }

    public void setAccessToken(String accessToken) {
        AccessToken = accessToken;
    }

    public String getTokenType() {
        return TokenType;
    }

    public void setTokenType(String tokenType) {
        TokenType = tokenType;
    }

    public String getRefreshToken() {
        return RefreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        RefreshToken = refreshToken;
    }

    public int getExpiresIn() {
        return ExpiresIn;
    }

    public void setExpiresIn(int expiresIn) {
        ExpiresIn = expiresIn;
    }

    public String getClientId() {
        return ClientId;
    }

    public void setClientId(String clientId) {
        ClientId = clientId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public Date getIssuedAt() {
        return IssuedAt;
    }

    public void setIssuedAt(Date issuedAt) {
        IssuedAt = issuedAt;
    }

    public Date getExpiresAt() {
        return ExpiresAt;
    }

    public void setExpiresAt(Date expiresAt) {
        ExpiresAt = expiresAt;
    }
}
