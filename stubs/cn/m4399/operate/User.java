/*
 * Stand-in for the game platform SDK's signed-in user (the real SDK is a sign-in and billing service, not rebuilt here).
 */
package cn.m4399.operate;

public class User {
    private final String uid;
    private final String state;

    User(String uid, String state) {
        this.uid = uid;
        this.state = state;
    }

    public String getUid() {
        return uid;
    }

    /**
     * The sign-in's token, made fresh at each sign-in.
     */
    public String getState() {
        return state;
    }
}
