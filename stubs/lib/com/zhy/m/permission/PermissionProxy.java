package com.zhy.m.permission;

/**
 * Stand-in for the MPermissions library's proxy: the class X$$PermissionProxy routes the answers
 * for activity X to its annotated methods.
 */
public interface PermissionProxy<T> {
    void grant(T source, int requestCode);

    void denied(T source, int requestCode);

    void rationale(T source, int requestCode);

    boolean needShowRationale(int requestCode);
}
