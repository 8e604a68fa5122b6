/*
 * Wraps every server call as a static method that builds a form and hands it to
 * ApiHttpClient.post, which supplies the current API URL and login cookie. The varargs post turns
 * name/value pairs into RequestParams, uploading File values as multipart parts and skipping
 * nulls, while the RequestParams overload only adds the method field. Results arrive only through
 * the handler callbacks; nothing here checks them or keeps state between calls.
 */
package com.telvetix.app.api.remote;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telvetix.app.api.ApiHttpClient;
import com.telvetix.app.util.AsyncHttpCallback;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 接口调用：每个方法向接口地址 POST 一次，参数 method 为方法名，其余为表单参数（文件以 multipart 上传）。
 */
public class GameCatApi {

    /**
     * The method field is put last, so a "method" entry already in the caller's params is
     * overwritten.
     */
    private static void post(RequestParams params, String method, AsyncHttpResponseHandler handler) {
        params.put("method", method);
        // The call returns at once and the reply comes later on the handler.
        ApiHttpClient.post(params, handler);
    }

    /** args 为 名称, 值 成对；null 不发送 */
    private static void post(String method, AsyncHttpResponseHandler handler, Object... args) {
        RequestParams params = new RequestParams();
        // Walks the pairs, with names at even indexes and values at odd ones. Example: ("page", 2,
        // "gameId", null) sends page=2 and no gameId. An odd count reads past the end and throws
        // ArrayIndexOutOfBoundsException, and a non-String name throws ClassCastException.
        for (int i = 0; i < args.length; i += 2) {
            Object value = args[i + 1];
            // A null value fails instanceof, so a null file falls through to the null check below
            // and is left out.
            if (value instanceof File) {
                try {
                    params.put((String) args[i], (File) value);
                } catch (FileNotFoundException e) {
                    // 文件不存在就不上传
                }
            } else if (value != null) {
                // Numbers and booleans become their decimal or "true"/"false" text. An empty
                // string is non-null, so it is still sent.
                params.put((String) args[i], String.valueOf(value));
            }
        }
        post(params, method, handler);
    }

    private static File file(String path) {
        // Maps null or "" to null so the pair is dropped. Any other path becomes a File even if
        // nothing exists there, and the upload branch then skips it on FileNotFoundException.
        return path == null || path.isEmpty() ? null : new File(path);
    }

    // 帐号
    public static void login(String userName, String password, AsyncHttpResponseHandler handler) {
        // The credentials go as plain form fields, and the request carries the saved cookie if one
        // exists.
        post("login", handler, "userName", userName, "password", password);
    }

    public static void register(String userName, String password, String vcode, AsyncHttpResponseHandler handler) {
        post("register", handler, "userName", userName, "password", password, "vcode", vcode);
    }

    public static void sendCheckCode(String userName, int opType, AsyncHttpResponseHandler handler) {
        // opType is sent as its decimal text, e.g. 1 becomes "1"; checkVcode sends the same field.
        post("sendCheckCode", handler, "userName", userName, "opType", opType);
    }

    public static void resetPwd(String userName, String password, String vcode, AsyncHttpResponseHandler handler) {
        post("resetPwd", handler, "userName", userName, "password", password, "vcode", vcode);
    }

    public static void getCheckCode(String mobile, AsyncHttpResponseHandler handler) {
        post("getCheckCode", handler, "mobile", mobile);
    }

    public static void checkVcode(String account, String vcode, int opType, AsyncHttpResponseHandler handler) {
        post("checkVcode", handler, "account", account, "vcode", vcode, "opType", opType);
    }

    public static void updateBindMobileBefore(String newMobile, String vcode, AsyncHttpResponseHandler handler) {
        post("updateBindMobileBefore", handler, "newMobile", newMobile, "vcode", vcode);
    }

    public static void updateBindMobile(String newMobile, String vcode, AsyncHttpResponseHandler handler) {
        post("updateBindMobile", handler, "newMobile", newMobile, "vcode", vcode);
    }

    public static void bangding(String text, String token, AsyncHttpResponseHandler handler) {
        post("bangding", handler, "text", text, "token", token);
    }

    public static void getEmailVcode(String email, AsyncHttpResponseHandler handler) {
        post("getEmailVcode", handler, "email", email);
    }

    public static void updateBindEmail(String newEmail, String vcode, AsyncHttpResponseHandler handler) {
        post("updateBindEmail", handler, "newEmail", newEmail, "vcode", vcode);
    }

    public static void updatePwd(String oldPwd, String newPwd, String token, AsyncHttpResponseHandler handler) {
        post("updatePwd", handler, "oldPwd", oldPwd, "newPwd", newPwd, "token", token);
    }

    public static void editBaseInfo(String userName, String token, AsyncHttpResponseHandler handler) {
        post("editBaseInfo", handler, "userName", userName, "token", token);
    }

    /** params 含 userSex 或 userAge */
    public static void editBaseInfo(RequestParams params, AsyncHttpResponseHandler handler) {
        // Adds the method field to the caller's own params object, so that object is changed by
        // the call.
        post(params, "editBaseInfo", handler);
    }

    public static void modifyUseHead(String token, File head, AsyncHttpResponseHandler handler) {
        // If head is null or its file cannot be opened, the request still goes out with only the
        // token.
        post("modifyUseHead", handler, "token", token, "head", head);
    }

    public static void get_getNotReceive(AsyncHttpResponseHandler handler) {
        // With no pairs the loop is skipped, and the form carries only the method field.
        post("get_getNotReceive", handler);
    }

    // 游戏
    public static void web_siteHome(AsyncHttpResponseHandler handler) {
        post("web_siteHome", handler);
    }

    public static void get_web_gameList(int page, int pageSize, AsyncHttpResponseHandler handler) {
        // page and pageSize are sent as decimal text, so 1 and 20 become "1" and "20".
        post("get_web_gameList", handler, "page", page, "pageSize", pageSize);
    }

    public static void get_web_gameHead(String gameId, AsyncHttpResponseHandler handler) {
        post("get_web_gameHead", handler, "gameId", gameId);
    }

    public static void get_subscribeGame(String gameId, AsyncHttpResponseHandler handler) {
        post("get_subscribeGame", handler, "gameId", gameId);
    }

    public static void get_cancelSubscription(String gameId, AsyncHttpResponseHandler handler) {
        post("get_cancelSubscription", handler, "gameId", gameId);
    }

    /** type：1 资讯，2 攻略，3 评测，4 礼包，5 开服 */
    public static void get_web_gameDetail(int page, String gameId, int type, AsyncHttpResponseHandler handler) {
        // type selects a category from the list above; for example, 4 sends type=4 for gift packs.
        post("get_web_gameDetail", handler, "page", page, "gameId", gameId, "type", type);
    }

    public static void get_web_servicesList(String date, AsyncHttpResponseHandler handler) {
        post("get_web_servicesList", handler, "date", date);
    }

    public static void get_web_getSysDate(AsyncHttpResponseHandler handler) {
        post("get_web_getSysDate", handler);
    }

    public static void get_web_mallGameList(AsyncHttpResponseHandler handler) {
        post("get_web_mallGameList", handler);
    }

    public static void taskDownload(String gameId, AsyncHttpResponseHandler handler) {
        post("taskDownload", handler, "gameId", gameId);
    }

    // 礼包
    public static void get_web_giftList(int page, AsyncHttpResponseHandler handler) {
        post("get_web_giftList", handler, "page", page);
    }

    public static void get_web_giftDetail(String giftId, AsyncHttpResponseHandler handler) {
        post("get_web_giftDetail", handler, "giftId", giftId);
    }

    public static void get_getGift(String giftId, AsyncHttpResponseHandler handler) {
        post("get_getGift", handler, "giftId", giftId);
    }

    /** 当前用户的信息 */
    public static void get_userInfo(AsyncHttpResponseHandler handler) {
        post("get_userInfo", handler);
    }

    /** 我的礼包：领到的激活码 */
    public static void get_myGifts(int page, AsyncHttpResponseHandler handler) {
        post("get_myGifts", handler, "page", page);
    }

    // 活动、视频、消息、反馈
    public static void getGameEventList(int page, AsyncHttpResponseHandler handler) {
        post("getGameEventList", handler, "page", page);
    }

    public static void getGameVideoList(int page, AsyncHttpResponseHandler handler) {
        post("getGameVideoList", handler, "page", page);
    }

    /** 视频详情页的活动列表，回复不带 ApiBean 外壳 */
    public static void getVideoDetailEventList(int page, AsyncHttpResponseHandler handler) {
        // Sends the method name getGameEventList1, which differs from getGameEventList, so the two
        // calls reach different server methods even with the same paging.
        post("getGameEventList1", handler, "page", page);
    }

    public static void getMessageList(int page, AsyncHttpResponseHandler handler) {
        post("getMessageList", handler, "page", page);
    }

    public static void getdetailMessage(String mesId, AsyncHttpResponseHandler handler) {
        post("getdetailMessage", handler, "mesId", mesId);
    }

    public static void deleteMessage(String mesId, AsyncHttpResponseHandler handler) {
        post("deleteMessage", handler, "mesId", mesId);
    }

    public static void get_web_addFeedback(int contactType, String contact, int type, String content,
                                           AsyncHttpResponseHandler handler) {
        // contactType and type are ints sent as text, and a contact or content left null is
        // omitted rather than sent empty.
        post("get_web_addFeedback", handler, "contactType", contactType, "contact", contact, "type", type,
                "content", content);
    }

    // 喵圈
    public static void get_web_catMallHome(AsyncHttpResponseHandler handler) {
        post("get_web_catMallHome", handler);
    }

    public static void get_MallList(String gameId, int page, String keyword, String city, AsyncHttpResponseHandler handler) {
        // Filters left null are omitted, while passing "" sends an empty filter field instead.
        post("get_MallList", handler, "gameId", gameId, "page", page, "keyword", keyword, "city", city);
    }

    public static void get_AuditCatMallByCmallId(String catMallId, AsyncHttpResponseHandler handler) {
        post("get_AuditCatMallByCmallId", handler, "catMallId", catMallId);
    }

    public static void get_web_detailCatMall(String catMallId, AsyncHttpResponseHandler handler) {
        post("get_web_detailCatMall", handler, "catMallId", catMallId);
    }

    public static void get_creatCatMall(String gameId, String name, String declaration, File icon, String province,
                                        String city, AsyncHttpResponseHandler handler) {
        // icon goes as a multipart part when the File can be opened. A null or missing icon leaves
        // the form without it, and the other fields are still sent.
        post("get_creatCatMall", handler, "gameId", gameId, "name", name, "declaration", declaration, "icon", icon,
                "province", province, "city", city);
    }

    public static void get_updateCatMall(String catMallId, String name, String declaration, File icon,
                                         AsyncHttpResponseHandler handler) {
        post("get_updateCatMall", handler, "catMallId", catMallId, "name", name, "declaration", declaration,
                "icon", icon);
    }

    public static void get_CatMallApplyTotal(String catMallId, AsyncHttpResponseHandler handler) {
        post("get_CatMallApplyTotal", handler, "catMallId", catMallId);
    }

    public static void get_CatMallApplyList(String catMallId, int page, AsyncHttpResponseHandler handler) {
        post("get_CatMallApplyList", handler, "catMallId", catMallId, "page", page);
    }

    public static void get_CatMallApplyisAgree(String auditId, boolean isAgree, String catMallId, String userName,
                                               String userId, AsyncHttpResponseHandler handler) {
        // isAgree is sent as the text "true" or "false".
        post("get_CatMallApplyisAgree", handler, "auditId", auditId, "isAgree", isAgree, "catMallId", catMallId,
                "userName", userName, "userId", userId);
    }

    public static void get_CatMallPraiseUsers(int page, String moodId, AsyncHttpResponseHandler handler) {
        post("get_CatMallPraiseUsers", handler, "page", page, "moodId", moodId);
    }

    public static void get_toQueryCatMember(String catMallId, int page, AsyncHttpResponseHandler handler) {
        post("get_toQueryCatMember", handler, "catMallId", catMallId, "page", page);
    }

    public static void get_toQueryCatMemberByUserName(String catMallId, String userName, AsyncHttpResponseHandler handler) {
        post("get_toQueryCatMemberByUserName", handler, "catMallId", catMallId, "userName", userName);
    }

    /** 退出喵圈 */
    public static void get_toChangeCatMemberStatus(String catMallId, AsyncHttpResponseHandler handler) {
        // This overload and the next share one server method; the only difference is that this one
        // leaves userId out.
        post("get_toChangeCatMemberStatus", handler, "catMallId", catMallId);
    }

    /** 圈主踢出成员 */
    public static void get_toChangeCatMemberStatus(String catMallId, String userId, AsyncHttpResponseHandler handler) {
        post("get_toChangeCatMemberStatus", handler, "catMallId", catMallId, "userId", userId);
    }

    public static void get_receiveCatMallReward(String catMallId, AsyncHttpResponseHandler handler) {
        post("get_receiveCatMallReward", handler, "catMallId", catMallId);
    }

    public static void get_catMallSkillList(String catMallId, AsyncHttpResponseHandler handler) {
        post("get_catMallSkillList", handler, "catMallId", catMallId);
    }

    public static void get_enableCatMallSkill(String catMallId, AsyncHttpResponseHandler handler) {
        post("get_enableCatMallSkill", handler, "catMallId", catMallId);
    }

    public static void get_upgradeCatMallSkill(String catMallId, String skillId, AsyncHttpResponseHandler handler) {
        post("get_upgradeCatMallSkill", handler, "catMallId", catMallId, "skillId", skillId);
    }

    /** img1..img3 为本地图片路径，"" 表示无 */
    public static void get_addCatMallMood(String catMallId, String content, String img1, String img2, String img3,
                                          AsyncHttpResponseHandler handler) {
        // Each image path goes through file(), so "" or null means no part, and up to three images
        // are uploaded in one request.
        post("get_addCatMallMood", handler, "catMallId", catMallId, "content", content, "img1", file(img1),
                "img2", file(img2), "img3", file(img3));
    }

    /** catalog：0 全部，1 自己的 */
    public static void get_web_getCatMallMoods(int page, int pageSize, String catMallId, int catalog,
                                               AsyncHttpResponseHandler handler) {
        // catalog is sent as its decimal text, e.g. 1 for the user's own moods.
        post("get_web_getCatMallMoods", handler, "page", page, "pageSize", pageSize, "catMallId", catMallId,
                "catalog", catalog);
    }

    public static void get_addCatMallPraise(String catMallId, String moodId, AsyncHttpResponseHandler handler) {
        post("get_addCatMallPraise", handler, "catMallId", catMallId, "moodId", moodId);
    }

    public static void get_deleteCatMallMood(String moodId, AsyncHttpResponseHandler handler) {
        post("get_deleteCatMallMood", handler, "moodId", moodId);
    }

    /** commentId 为 "" 时评论动态，否则回复该评论 */
    public static void get_addCatMallComment(String catMallId, String moodId, String commentId, String content,
                                             AsyncHttpResponseHandler handler) {
        // A commentId of "" is still sent, as an empty field; only null would drop it.
        post("get_addCatMallComment", handler, "catMallId", catMallId, "moodId", moodId, "commentId", commentId,
                "content", content);
    }

    public static void get_myCatMalls(int page, AsyncHttpResponseHandler handler) {
        post("get_myCatMalls", handler, "page", page);
    }

    public static void get_toGetCatMemberDetail(String userId, AsyncHttpResponseHandler handler) {
        post("get_toGetCatMemberDetail", handler, "userId", userId);
    }

    public static void get_web_miao_userInfo(int page, int pageSize, String userId, AsyncHttpResponseHandler handler) {
        post("get_web_miao_userInfo", handler, "page", page, "pageSize", pageSize, "userId", userId);
    }

    // 任务、猫币、奖品、地址
    public static void get_getEveryDayTask(AsyncHttpResponseHandler handler) {
        post("get_getEveryDayTask", handler);
    }

    public static void get_getOneTimeTask(int page, AsyncHttpResponseHandler handler) {
        post("get_getOneTimeTask", handler, "page", page);
    }

    public static void get_receiveReward(String taskId, AsyncHttpCallback handler) {
        // AsyncHttpCallback is passed where an AsyncHttpResponseHandler is expected, so it must be
        // a subclass, and it follows the same post path.
        post("get_receiveReward", handler, "taskId", taskId);
    }

    public static void get_uc_toSign(AsyncHttpCallback handler) {
        post("get_uc_toSign", handler);
    }

    /** type："1" 收入，"2" 支出 */
    public static void get_uc_toGetGmlCoinDetail(int page, String type, AsyncHttpResponseHandler handler) {
        // type is already text, so "1" or "2" is sent unchanged.
        post("get_uc_toGetGmlCoinDetail", handler, "page", page, "type", type);
    }

    public static void get_MyPrizeGoods(int page, AsyncHttpResponseHandler handler) {
        post("get_MyPrizeGoods", handler, "page", page);
    }

    public static void get_MyAddress(AsyncHttpResponseHandler handler) {
        post("get_MyAddress", handler);
    }

    public static void get_excPrizeGood(String excId, AsyncHttpResponseHandler handler) {
        post("get_excPrizeGood", handler, "excId", excId);
    }

    public static void get_toAddOrUpdateUserAddr(String userRealName, String mobile, String zipCode, String province,
                                                 String city, String area, String detailAddr,
                                                 AsyncHttpResponseHandler handler) {
        // Any address field left null is dropped, so a partial form can go out; nothing here
        // checks that the fields are filled.
        post("get_toAddOrUpdateUserAddr", handler, "userRealName", userRealName, "mobile", mobile, "zipCode", zipCode,
                "province", province, "city", city, "area", area, "detailAddr", detailAddr);
    }
}
