/*
 * Keeps the signed-in user's profile, sign-in tokens, push client id and organization list in
 * preferences through PreferencesUtils, one key per field. saveUserInfo writes a whole
 * AnchorDetail at once, and getUserInfo rebuilds one from the same "user." keys. The single-field
 * getters and setters share those keys, so whichever write runs last wins. The organization list
 * is kept as a count plus index-numbered keys, and setOrgList and getOrgList must agree on that
 * layout.
 */
package com.synotra.anchor.uitils;

import android.content.Context;

import com.synotra.anchor.bean.AnchorDetail;
import com.synotra.anchor.bean.OrgInfo;

import java.util.ArrayList;

public class UserUtils {
    public static long getMyGold(Context context) {
        return PreferencesUtils.getLong(context, "user.gold");
    }

    public static void setMyGold(Context context, long gold) {
        PreferencesUtils.putLong(context, "user.gold", gold);
    }

    public static String getUserAccount(Context context) {
        return PreferencesUtils.getString(context, "user.userAccount");
    }

    public static void setUserAccount(Context context, String userAccount) {
        PreferencesUtils.putString(context, "user.userAccount", userAccount);
    }

    public static String getPushClientid(Context context) {
        return PreferencesUtils.getString(context, "user.push.clientid");
    }

    public static void setPushClientid(Context context, String cid) {
        PreferencesUtils.putString(context, "user.push.clientid", cid);
    }

    /**
     * Saves the three sign-in values as separate strings. getOpenId, getAccessToken and
     * getExpiresIn each read one of them back unchanged.
     */
    public static void setOpenIn(Context context, String openid,
            String access_token, String expires_in) {
        PreferencesUtils.putString(context, "user.openid", openid);
        PreferencesUtils.putString(context, "user.access_token", access_token);
        PreferencesUtils.putString(context, "user.expires_in", expires_in);
    }

    public static String getOpenId(Context context) {
        return PreferencesUtils.getString(context, "user.openid");
    }

    public static String getAccessToken(Context context) {
        return PreferencesUtils.getString(context, "user.access_token");
    }

    public static String getExpiresIn(Context context) {
        return PreferencesUtils.getString(context, "user.expires_in");
    }

    public static int getRoleId(Context context) {
        return PreferencesUtils.getInt(context, "user.roleId");
    }

    public static void setRoleId(Context context, int roleId) {
        PreferencesUtils.putInt(context, "user.roleId", roleId);
    }

    /**
     * The numeric account is turned into a string by appending "", which is why getUserInfo parses
     * it back with Long.parseLong. Gold and role id use the same keys as setMyGold and setRoleId,
     * so calling this replaces any values written by those setters.
     */
    public static void saveUserInfo(Context context, AnchorDetail info) {
        PreferencesUtils.putString(context, "user.userAccount", info.getUserAccount() + "");
        PreferencesUtils.putString(context, "user.userImage", info.getUserImage());
 
        PreferencesUtils.putString(context, "user.userName", info.getUserName());
        PreferencesUtils.putString(context, "user.userGender", info.getUserGender());
        PreferencesUtils.putString(context, "user.orgs", info.getOrgs());
        PreferencesUtils.putLong(context, "user.gold", info.getGold());
        PreferencesUtils.putInt(context, "user.roleId", info.getRoleId());
        // Stored as account|0|alipayAccount|alipayAccountName under a key without the "user."
        // prefix; getUserInfo does not read it back.
        // Empty when no account is bound, so WithdrawActivity offers to bind one.
        String alipayAccount = StringUtils.isEmpty(info.getAlipayAccount()) ? "" : info.getUserAccount() + "|0|"
        		+ info.getAlipayAccount() + "|"
        		+ info.getAlipayAccountName();
        PreferencesUtils.putString(context, "alipayAccount", alipayAccount);
    }

    public static AnchorDetail getUserInfo(Context context) {
        AnchorDetail info = new AnchorDetail();
        // An empty account string becomes 0L. Otherwise the stored digits are parsed back into the
        // long that saveUserInfo wrote.
        info.setUserAccount(StringUtils.isEmpty(PreferencesUtils.getString(context, "user.userAccount")) ?
                0L : Long.parseLong(PreferencesUtils.getString(context, "user.userAccount")));
        info.setUserImage(PreferencesUtils.getString(context, "user.userImage"));
        info.setUserName(PreferencesUtils.getString(context, "user.userName"));
        info.setUserGender(PreferencesUtils.getString(context, "user.userGender"));
        info.setOrgs(PreferencesUtils.getString(context, "user.orgs"));
        info.setGold(PreferencesUtils.getLong(context, "user.gold"));
        info.setRoleId(PreferencesUtils.getInt(context, "user.roleId"));
        return info;
    }

    public static String getUserImage(Context context) {
        return PreferencesUtils.getString(context, "user.userImage");
    }

    public static void setUserImage(Context context, String userImage) {
        PreferencesUtils.putString(context, "user.userImage", userImage);
    }

    /**
     * Writes the count first, then one id key and one name key per index. For example, two
     * organizations give org.list.count=2 plus org.list.id0, org.list.name0, org.list.id1 and
     * org.list.name1. Entries left over from an earlier, longer list stay stored, but getOrgList
     * ignores them because it stops at the new count.
     */
    public static void setOrgList(Context context, ArrayList<OrgInfo> mOrgList) {
        PreferencesUtils.putInt(context, "org.list.count", mOrgList.size());
        for (int i = 0; i < mOrgList.size(); i++) {
            PreferencesUtils.putInt(context, "org.list.id" + i, mOrgList.get(i).getOrganizationId());
            PreferencesUtils.putString(context, "org.list.name" + i, mOrgList.get(i).getOrganizationFullName());
        }
    }

    /**
     * Builds a new OrgInfo for each index in stored order, so the returned list matches the order
     * given to setOrgList.
     */
    public static ArrayList<OrgInfo> getOrgList(Context context) {
        ArrayList<OrgInfo> mOrgList = new ArrayList<OrgInfo>();
        // This count alone bounds the loop, so only indexes below it are ever read.
        int orgCount = PreferencesUtils.getInt(context, "org.list.count");
        for (int i = 0; i < orgCount; i++) {
            OrgInfo info = new OrgInfo();
            info.setOrganizationId(PreferencesUtils.getInt(context, "org.list.id" + i));
            info.setOrganizationFullName(PreferencesUtils.getString(context, "org.list.name" + i));
            mOrgList.add(info);
        }

        return mOrgList;
    }

}
