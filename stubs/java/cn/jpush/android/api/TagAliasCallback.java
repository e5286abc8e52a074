// Stand-in for the JPush push client's cn.jpush.android.api.TagAliasCallback (the client is not
// served): the answer to JPushInterface.setAliasAndTags, code 0 meaning success.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
