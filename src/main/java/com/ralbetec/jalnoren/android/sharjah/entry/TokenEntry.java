/*
 * Pairs a token string with an int TokenType; the two are set separately, so either can be left at
 * its default (null or 0).
 */
package com.ralbetec.jalnoren.android.sharjah.entry;

/**
 * <br> Description: Token实体类
 */

public class TokenEntry {
    private String Token;
    /**
     * Primitive, so it reads 0 until setTokenType is called.
     */
    private int TokenType;

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public int getTokenType() {
        return TokenType;
    }

    public void setTokenType(int tokenType) {
        TokenType = tokenType;
    }

}
