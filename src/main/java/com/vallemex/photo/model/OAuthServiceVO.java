/*
 * Holds OAuth login details: only code is set at creation through of(), since the constructor is
 * private, while timeout, url and oauthSessionId are assigned afterwards and start as 0 or null.
 */
package com.vallemex.photo.model;

/**
 * OAuth URL 정보
 */
public final class OAuthServiceVO {

	public String code;
	public int timeout;
	public String url;
	public String oauthSessionId;

	private OAuthServiceVO(String code) {
		this.code = code;
	}

	public static OAuthServiceVO of(String code) {
		return new OAuthServiceVO(code);
	}

	@Override
	public String toString() {
		return String.format("OAuthServiceVO [code=%s, timeout=%d, url=%s, oauthSessionId=%s]", code, timeout, url, oauthSessionId);
	}

}
