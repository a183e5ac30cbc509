/*
 * Access token and type returned by authentication. TriageServer later accepts only an
 * Authorization header equal to the type, a space and the token.
 */
package io.jenkins.plugins.model;

public class Token {
    private String accessToken;
    private String tokenType;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }
}
