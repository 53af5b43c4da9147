/*
 * Keeps the logged-in user's data in SharedUtil storage through one lazily created shared
 * instance. saveLoginUserInfo writes the id, signing key and role as separate values plus a
 * serialized copy of the whole bean, and removeLoginUserInfo clears those and two auto-login keys.
 * The investigator checks turn a numeric role id into a role name and test it against a fixed
 * list.
 */
package com.meltavel.huizhixin.phone.tool;

import android.content.Context;

import com.britevo.library.utils.SharedUtil;
import com.britevo.library.utils.StrUtil;
import com.britevo.library.utils.Utils;
import com.meltavel.huizhixin.phone.bean.BeanResponseLoginBase;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义单例模式工具之用户信息公共参数辅助控制器
 */
public class StephenUserInfoTool {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile StephenUserInfoTool instance = null;
    /**
     * Role names that may investigate; role ids reach here through getRoleValue.
     */
    private String[] investigatorRoleAry = {"roleDirector", "roleInvestigator"};

    private StephenUserInfoTool() {

    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static StephenUserInfoTool getInstance() {
        if (instance == null) {
            synchronized (StephenUserInfoTool.class) {
                if (instance == null) {
                    instance = new StephenUserInfoTool();
                }
            }
        }
        return instance;
    }

    /**
     * 保存登录用户信息
     */
    public void saveLoginUserInfo(Context context, BeanResponseLoginBase.Biz loginUserInfo) {
        System.out.println("===========存储了一次md5Key=======>");
        //保存用户ID和签名KEY
        SharedUtil.putLong(context, "loginUserIdNum", loginUserInfo.getId());
        SharedUtil.putString(context, "loginMd5Key", loginUserInfo.getMd5Key());
        SharedUtil.putLong(context, "loginMd5Role", loginUserInfo.getRoleId());
        //记录用户自动登录信息
        SharedUtil.putString(context, "loginUserBean", Utils.serializeObject(loginUserInfo));
    }

    /**
     * 删除登录用户信息(登出)
     */
    public void removeLoginUserInfo(Context context) {
        SharedUtil.remove(context, "loginUserIdNum", "loginMd5Key", "loginMd5Role", "loginUserBean", "autoLoginUserInfo", "isAutoLoginUser");
    }

    /**
     * 获取登录用户信息
     */
    public BeanResponseLoginBase.Biz getSaveLoginUser(Context context) {
        System.out.println("===========获取了一次md5Key=======>");
        // If the stored string does not deserialize into a Biz, an empty Biz is returned instead,
        // so callers never get null from this method.
        Object deObj = Utils.deSerializationObject(SharedUtil.getString(context, "loginUserBean"));
        if ((deObj != null) && (deObj instanceof BeanResponseLoginBase.Biz)) return (BeanResponseLoginBase.Biz) deObj;
        return new BeanResponseLoginBase().new Biz();
    }

    /**
     * 获取角色对应的角色带前缀参数之字符串
     */
    public String getRoleValue(long roleId) {
        // Only ids 999, 1002, 1003 and 1004 are mapped; any other id returns null.
        Map<Long, String> roleMap = new HashMap<>();
        roleMap.put(999L, "roleLeader");
        roleMap.put(1002L, "roleDirector");
        roleMap.put(1003L, "roleInvestigator");
        roleMap.put(1004L, "roleSalesman");
        return roleMap.get(roleId);
    }

    /**
     * 角色是否可以调查判断<br/>
     * 通过本地文件获取
     */
    public boolean isRoleCanInvestigator(Context context) {
        // Uses the role id written by saveLoginUserInfo under "loginMd5Role".
        return isRoleCanInvestigator(SharedUtil.getLong(context, "loginMd5Role"));
    }

    /**
     * 角色是否可以调查判断
     */
    public boolean isRoleCanInvestigator(long roleId) {
        return isRoleCanInvestigator(getRoleValue(roleId));
    }

    /**
     * 角色是否可以调查判断
     */
    public boolean isRoleCanInvestigator(String roleName) {
        // strInStringArray returns -1 for no match. For example, id 1003 maps to
        // "roleInvestigator" and passes, while 999 maps to "roleLeader" and fails.
        return -1 != StrUtil.strInStringArray(roleName, investigatorRoleAry);
    }
}
