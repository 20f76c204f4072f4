/*
 * Single process-wide holder of the current user, mirrored as Gson JSON in the private "user"
 * preferences. loadUser must run before getCurUser or isLogin reflect a saved login. saveUser,
 * updateUser and logout change memory and storage together, then post a UserEvent so screens can
 * refresh.
 */
package com.syrinex.screen.record.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.syrinex.screen.record.App;
import com.syrinex.screen.record.loginAndVip.model.User;
import com.syrinex.screen.record.loginAndVip.model.UserEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 当前用户：保存在 SharedPreferences（Gson JSON），变化时发送 UserEvent
 */
public class UserManager {
    private static final String KEY_USER = "user";
    private static final UserManager instance = new UserManager();

    private User user;

    public static UserManager getInstance() {
        return instance;
    }

    public void loadUser() {
        String json = prefs().getString(KEY_USER, null);
        // No stored JSON means logged out, so user becomes null.
        user = json == null ? null : new Gson().fromJson(json, User.class);
    }

    public User getCurUser() {
        return user;
    }

    public boolean isLogin() {
        return user != null;
    }

    public void saveUser(User user) {
        this.user = user;
        // apply writes in the background, but the in-memory copy is already set, so reads right
        // after see the new user.
        prefs().edit().putString(KEY_USER, new Gson().toJson(user)).apply();
        EventBus.getDefault().post(new UserEvent());
    }

    public void updateUser(User user) {
        saveUser(user);
    }

    public void logout() {
        user = null;
        prefs().edit().remove(KEY_USER).apply();
        EventBus.getDefault().post(new UserEvent());
    }

    private SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences(KEY_USER, Context.MODE_PRIVATE);
    }
}
