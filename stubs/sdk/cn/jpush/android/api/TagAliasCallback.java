package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for the JPush SDK's TagAliasCallback: the answer to JPushInterface.setAlias. In this
 * build (no push service) it always gets a non-zero code.
 */
public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
