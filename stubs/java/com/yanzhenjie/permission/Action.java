// Stand-in for the AndPermission library (served only as an AAR this build can't merge): see AndPermission.
package com.yanzhenjie.permission;

public interface Action<T> {
    void onAction(T data);
}
