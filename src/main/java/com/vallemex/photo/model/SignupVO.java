/*
 * Carries the sign-up values, id, pw, last and first name and account type, as public mutable
 * fields printed by toString.
 */
package com.vallemex.photo.model;

/**
 * SignUp VO
 */
public final class SignupVO {
    public String id;
    public String pw;
    public String lastName;
    public String firstName;
    public String accountType;
    
    @Override
    public String toString() {
        return String.format("SignupVO [id=%s, pw=%s, lastName=%s, firstName=%s, accountType=%s]", id, pw, lastName, firstName, accountType);
    }
}
