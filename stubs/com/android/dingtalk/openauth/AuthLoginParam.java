/* Stand-in for the DingTalk login SDK's parameters, which no registry serves (see DDAuthApiFactory). */
package com.android.dingtalk.openauth;

public class AuthLoginParam {
  public final String appId;
  public final String redirectUri;
  public final String responseType;
  public final String scope;
  public final String state;

  AuthLoginParam(AuthLoginParamBuilder builder) {
    this.appId = builder.appId;
    this.redirectUri = builder.redirectUri;
    this.responseType = builder.responseType;
    this.scope = builder.scope;
    this.state = builder.state;
  }

  public static class AuthLoginParamBuilder {
    String appId;
    String redirectUri;
    String responseType;
    String scope;
    String state;

    public static AuthLoginParamBuilder newBuilder() {
      return new AuthLoginParamBuilder();
    }

    public AuthLoginParamBuilder appId(String appId) {
      this.appId = appId;
      return this;
    }

    public AuthLoginParamBuilder redirectUri(String redirectUri) {
      this.redirectUri = redirectUri;
      return this;
    }

    public AuthLoginParamBuilder responseType(String responseType) {
      this.responseType = responseType;
      return this;
    }

    public AuthLoginParamBuilder scope(String scope) {
      this.scope = scope;
      return this;
    }

    public AuthLoginParamBuilder state(String state) {
      this.state = state;
      return this;
    }

    public AuthLoginParam build() {
      return new AuthLoginParam(this);
    }
  }
}
