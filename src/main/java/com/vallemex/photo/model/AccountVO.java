/*
 * Mutable account entry that can only be built through empty(), create() or copy(), since the
 * constructor is private. empty() gives icon 0, null strings and selected false; copy() and
 * clone() both build a new object from the five constructor fields.
 */
package com.vallemex.photo.model;

public final class AccountVO implements Cloneable {
    public int icon; // res id
    public String prefix;
    public String serviceName; // 가상 서비스 명
    public String displayName; // 사용자에게 표시하여 구분할 username

    /**
     * Not set by any factory, so it is 0 after empty(), create() and copy() until it is assigned
     * directly.
     */
    public int indexStatus;

    // Check Box 기능 적용을 위한 Internal flag
    public boolean selected;

    // prevent direct new
    private AccountVO(int icon, String prefix, String serviceName, String displayName, boolean selected) {
        this.icon = icon;
        this.prefix = prefix;
        this.serviceName = serviceName;
        this.displayName = displayName;
        this.selected = selected;
    }

    public static AccountVO empty() {
        return new AccountVO(0, null, null, null, false);
    }

    public static AccountVO create(int icon, String prefix, String serviceName, String displayName, boolean selected) {
        return new AccountVO(icon, prefix, serviceName, displayName, selected);
    }

    public AccountVO copy() {
        return create(this.icon, this.prefix, this.serviceName, this.displayName, this.selected);
    }

    /**
     * Returns copy() instead of calling super.clone(), so no CloneNotSupportedException is
     * involved.
     */
    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public String toString() {
        return String
                .format("AccountVO [icon=%s, prefix=%s, serviceName=%s, displayName=%s, indexStatus=%s, selected=%s]",
                        icon, prefix, serviceName, displayName, indexStatus, selected);
    }
}
