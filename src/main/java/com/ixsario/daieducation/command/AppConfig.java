/*
 * Holds the server endpoints as public static strings. URL_IP is read from the
 * "daieducation.server" system property, with a fixed fallback. Every other constant joins URL_IP
 * with a path while the class initializes. The fields are not final, so reassigning URL_IP later
 * does not change URLs already built from it.
 */
package com.ixsario.daieducation.command;

public class AppConfig {
    /**
     * With the property set to a base B, URL_LOGIN becomes B + "/Api/Login/Login". Every path
     * starts with "/", so a base ending in "/" produces a double slash.
     */
    public static String URL_IP = System.getProperty("daieducation.server", "http://server.example");//服务器地址

    /************************* 登录 ***************************/
    public static String URL_LOGIN = URL_IP + "/Api/Login/Login";//登录
    /**
     * The registration and login code URLs differ only in their Registered or Login segment, so
     * each flow must use its own constant.
     */
    public static String URL_REGISTER = URL_IP + "/Api/Registered/Registered";//注册
    public static String URL_VERIFICATIONCODE = URL_IP + "/Api/Registered/VerificationCode";//注册-获取验证码接口
    public static String URL_LOGIN_VERIFICATIONCODE = URL_IP + "/Api/Login/VerificationCode";//登录-获取验证码接口
    /**
     * The path sits under /Api/Login, apart from the PersonalCenter password URLs defined later.
     */
    public static String URL_MODIFYPSW = URL_IP + "/Api/Login/ModifyPsw";//修改密码



    /********************** 多个返回页面 **************************/
    public static String URL_GET_CATEGORYS_LIST=URL_IP+"/api/MainEdu/LoadEduCategorys";//线上学习类别列表
    /**
     * Prefixes mix "/api" and "/Api". Each string is sent exactly as written, so whether case
     * matters is up to the server.
     */
    public static String URL_GET_LEARN_ONLINE_LIST=URL_IP+"/api/MainEdu/LoadOnlineEdu";//文化教育-线上学习
    public static String URL_GET_MAINEDU_LOADSINGLEEDU=URL_IP+"/api/MainEdu/LoadSingleEdu";//文化教育-加载单个文化教育
    public static String URL_GET_HELP_LIST=URL_IP+"/api/MainHelp/LoadOnlineHelp";//在线帮助
    public static String URL_GET_CUSTOM_LIST=URL_IP+"/api/MainCustom/LoadOnlineCustom";//网上订制
    /**
     * The field name starts with "Url_" rather than "URL_" and must be referenced with that
     * spelling.
     */
    public static String Url_MY_PROMOTE_LIST=URL_IP+"/Api/PostMessage/LoadMyRelease";//我的消息列表


    /*********************** 文化教育界面 启动页***************************/
    public static String URL_GET_PICTURES_LOADPICTURES=URL_IP+"/api/Pictures/LoadPictures";//主页-加载首页所有轮播图




    /*********************** 文化教育页面 ***************************/
    public static String URL_GET_MAINEDU_SIGNUPDETAIL=URL_IP+"/api/MainEdu/SignUpDetail";//文化教育-报名界面获取数据
    /**
     * Commentary, Collect and Order paths share this group but live under different server
     * prefixes.
     */
    public static String URL_GET_COMMENTARY_LOADCOMMENTARY=URL_IP+"/api/Commentary/LoadCommentary";//评论-加载所有评论
    public static String URL_GET_COLLECT_ADDUPDATECOLLECT=URL_IP+"/api/Collect/AddUpdateCollect";//我的收藏-添加或更新收藏
    public static String URL_GET_COMMENTARY_ADDCOMMENTARY=URL_IP+"/api/Commentary/AddCommentary";//评论-评论接口
    /**
     * The field name has a double underscore and is used as spelled.
     */
    public static String URL_GET__ORDER_CREATEORDER=URL_IP+"/api/Order/CreateOrder";//创建订单
    public static String URL_GET_ORDER_SHOWORDERINFO=URL_IP+"/api/Order/ShowOrderInfo";//订单-显示某条订单记录详细内容
    public static String URL_GET_ORDER_DOPAYBYMYMONEY=URL_IP+"/api/Order/DoPayByMyMoney";//订单-支付订单记录
    /**
     * Both payment URLs share the /api/Order prefix, and a third, URL_GET_BALANCE_ANDROIDIOSPAY,
     * lives under /api/Balance.
     */
    public static String URL_GET_ORDER_DOPAY=URL_IP+"/api/Order/DoPay";//第三方-支付方式



    /*********************** 在线帮助页面 ***************************/
    public static String URL_GET_MAINHELP_LOADSINGLEHELP=URL_IP+"/api/MainHelp/LoadSingleHelp";//在线帮助-单个帮助加载
    public static String URL_HELP_SING=URL_IP+"/api/MainHelp/AddToClientHelp";//在线帮助-添加到我的



    /*********************** 网上订制页面 ***************************/
    public static String URL_CUSTOM_SING=URL_IP+"/api/MainCustom/AddToClientCustom";//在线购物-添加到我的
    /**
     * Listed with the custom pages, but its path is under /api/MainHelp.
     */
    public static String URL_GET_MAINHELP_SHOWHELPDETAIL=URL_IP+"/api/MainHelp/ShowHelpDetail";//帮助-帮助人详情界面


    /*********************** 发布信息页面 ***************************/
    public static String URL_UPLOAD_IMAGE=URL_IP+"/api/Pictures/Base64ToUrl";//Base64转成url
    /**
     * Grouped with publishing, but its path is under /Api/PersonalCenter.
     */
    public static String URL_DELETE_IMAGE=URL_IP+"/Api/PersonalCenter/RemoveAblumImg";//删除相册图片


    /*********************** 个人中心 ***************************/
    public static String URL_MY_COLLECTION=URL_IP+"/Api/Collect/LoadMyCollect";//我的收藏
    public static String URL_GET_MAINCUSTOM_LOADSINGLECUSTOM=URL_IP+"/api/MainCustom/LoadSingleCustom";//网上订制-加载单个订制
    public static String URL_GET_PERSONINFO_DATA= URL_IP + "/Api/PersonalCenter/LoadPersonalInformation";//获取个人信息
    /**
     * Each path segment is part of the server contract, so respelling one points the request at a
     * different endpoint.
     */
    public static String URL_UPLOAD_MY_PHOTO = URL_IP + "/Api/PersonalCenter/InsertAblums";//上传相册
    public static String URL_UPLOAD_MY_NICKNAME = URL_IP + "/Api/PersonalCenter/ModifyNickName";//上传昵称
    public static String URL_CHANGE_SEX = URL_IP + "/Api/PersonalCenter/ModifySex";//修改性别
    public static String URL_CHANGE_CITY= URL_IP + "/Api/PersonalCenter/ModifyCity";//修改城市
    public static String URL_CHANGE_ADDRESS= URL_IP + "/Api/PersonalCenter/ModifyAddress";//修改地址
    public static String URL_CHANGE_LOGIN_PWD= URL_IP + "/Api/PersonalCenter/ChangePassWord";//修改登录密码
    public static String URL_CHANGE_PAY_PWD= URL_IP + "/Api/PersonalCenter/ChangePayPassword";//修改支付密码
    public static String URL_DEL_COLLECTION= URL_IP +"/Api/Collect/MyCollectDelete";//删除我的收藏
    public static String URL_GET_PERSONALCENTER_INSERTFEEDBACK= URL_IP +"/Api/PersonalCenter/InsertFeedback";//建议反馈
    public static String URL_GET_MY_COMMENT= URL_IP +"/Api/PersonalCenter/LoadMyComments";//我的评论
    public static String URL_GET_COMMENT_ABOUT_ME= URL_IP +"/Api/PersonalCenter/LoadMyRelatedComments";//与我相关的评论
    public static String URL_GET_PERSONALCENTER_LOADABOUTUSLIST= URL_IP +"/Api/PersonalCenter/LoadAboutUsList";//关于我们
    public static String URL_GET_ORDER_LISTORDERSINFO= URL_IP +"/api/Order/ListOrders";//订单-列出所有订单记录
    /**
     * Differs from URL_GET_BUDDYOPERATION_LOADFRIENDLIST only by the trailing "s" in the path, so
     * the two hit separate endpoints.
     */
    public static String URL_GET_BUDDYOPERATION_LOADFRIENDLISTS= URL_IP +"/Api/BuddyOperation/LoadFriendLists";//消息-好友列表
    public static String URL_BUDDYOPERATION_SENDMESSAGETOPHONE= URL_IP +"/Api/BuddyOperation/SendMessageToPhone";//发送短信接口
    public static String URL_GET_PERSONALCENTER_LOADMYHELPLIST= URL_IP +"/Api/PersonalCenter/LoadMyHelpList";//我的帮助列表
    public static String URL_ADD_BUDDYOPERATION_ADDFRIENDS= URL_IP +"/Api/BuddyOperation/AddFriends";//添加好友
    public static String URL_GET_MESSAGE_LIST = URL_IP +"/Api/BuddyOperation/LoadMessageLists";//加载消息列表
    public static String URL_GET_BUDDYOPERATION_LOADPERSONALINFORMATION= URL_IP +"/Api/BuddyOperation/LoadPersonalInformation";//查询个人基本资料(陌生人)
    public static String URL_GET_BUDDYOPERATION_CHECKISFRIEND= URL_IP +"/Api/BuddyOperation/CheckIsFriend";//判断是否为好友
    public static String URL_GET_MESSAGE_DETAIL= URL_IP +"/Api/BuddyOperation/LoadGMessageContent";//加载最近的一条消息
    public static String URL_GET_MESSAGE_UNREAD= URL_IP +"/Api/BuddyOperation/LoadUnReadCount";//加载所有未读消息数
    public static String URL_GET_CENTER_COUNT= URL_IP +"/Api/PersonalCenter/LoadMyStatistics";//个人中心-加载我的数目统计
    /**
     * The constant name and its path segment differ in wording, and the path is sent verbatim.
     */
    public static String URL_SEND_MSG= URL_IP +"/Api/BuddyOperation/SeedMessage";//发送消息
    public static String URL_GET_BUDDYOPERATION_LOADFRIENDLIST= URL_IP +"/Api/BuddyOperation/LoadFriendList";//加载好友列表(分组)
    /**
     * This single-request path and the list path below are separate endpoints with different
     * segment spellings.
     */
    public static String URL_GET_BUDDYOPERATION_ACHIEVEFRIENDRQUEST= URL_IP +"/Api/BuddyOperation/AchieveFriendRquest";//获取好友请求(包括系统通知)
    public static String URL_GET_BUDDYOPERATION_ACHIEVEFRIENDREQUESTLIST= URL_IP +"/Api/BuddyOperation/AchieveFriendRequestList";//获取好友请求列表(包括系统通知)
    public static String URL_GET_BUDDYOPERATION_INSERTFRIEND= URL_IP +"/Api/BuddyOperation/InsertFriend";//插入好友信息
    public static String URL_GET_BALANCE_CREATEORDERINFO= URL_IP +"/Api/Balance/CreateOrderInfo";//僵尸订单
    public static String URL_DELETE_MSG_BOX=  URL_IP +"/Api/BuddyOperation/RemoveMessageBox";//删除消息盒子
    /**
     * The three publish URLs are under /Api/PostMessage, and each pairs with a content type:
     * education, help and custom.
     */
    public static String URL_PROMOTE_LEARN_INFO=URL_IP +"/Api/PostMessage/SeleaseEdu";//发布文化教育
    public static String URL_PROMOTE_HELP_INFO=URL_IP +"/Api/PostMessage/OnlineHelp";//发布在线帮助
    public static String URL_PROMOTE_CUSTOM_INFO=URL_IP +"/Api/PostMessage/OnlinePurchasing";//我的发布-订制杂货铺
    public static String URL_GET_PROMOTE_INFO=URL_IP+"/Api/PostMessage/LoadOneRelease";//加载一个信息内容
    public static String URL_GET_ORDER_ORDERREFUND=URL_IP+"/api/Order/OrderRefund";//订单-订单退款
    /**
     * Balance paths use both "/api/Balance" and "/Api/Balance" prefixes, as written in each
     * constant.
     */
    public static String URL_GET_BALANCE_ANDROIDIOSPAY=URL_IP+"/api/Balance/AndroidIOSPay";//支付接口
    public static String URL_GET_ORDER_REMOVEORDERS=URL_IP+"/api/Order/RemoveOrders";//订单-删除订单
    public static String URL_GET_PERSONALCENTER_CHANGEHEADIMAGE=URL_IP+"/Api/PersonalCenter/ChangeHeadImages";//个人中心-更换头像
    public static String URL_GET_BALANCE_CHECKBANKCARDINFO=URL_IP+"/Api/Balance/CheckBankCardInfo";//账户余额- 提现申请前检查银行卡信息是否存在
    public static String URL_GET_PROMOTE_ORDER_LIST=URL_IP+"/Api/PostMessage/LoadMyOrdersAI";//我的发布-获取某个帮助或订制的订单列表
    public static String URL_GET_BALANCE_INSERTBACKCARDINFO=URL_IP+"/Api/Balance/InsertWithdrawalsInfo";//账户余额-提现记录申请
    public static String URL_DELETE_PROMOTE_INFO=URL_IP+"/Api/PostMessage/RemoveOneRelease";//删除一条我的发布记录
    /**
     * One endpoint covers both the on-shelf and off-shelf state changes.
     */
    public static String URL_PROMOTE_INFO_UP_AND_DOWN=URL_IP+"/Api/PostMessage/ReleasedShelves";//更改发布记录的状态为上下架
    public static String URL_GET_PERSON_LIST=URL_IP+"/Api/PersonalCenter/LoadHelpUser";//在线帮助-加载当前登录用户的人气排名榜单
    public static String URL_HANDSEL_BADGE=URL_IP+"/Api/PersonalCenter/ModifyHelpBadges";//在线帮助-赠送勋章
    public static String URL_GET_CONSUME_INFO=URL_IP+"/Api/PostMessage/LoadMyOrdersDetail";//我发布信息-某个帮助或订制的订单详情
    public static String URL_CONFIRM_CONSUME=URL_IP+"/Api/PostMessage/ModifyOrderState";//订单-商家或发布者-确认消费接口
    public static String URL_UPLOAD_USER_BG=URL_IP+"/Api/PersonalCenter/UploadBackGround";//上传背景图片
    public static String URL_GET_BUSINESS_XIEYI=URL_IP+"/Api/PostMessage/LoadMallAgreement";//商家发布-在线购物和在线帮助协议
    public static String URL_DELETE_REMOVEFRIEND=URL_IP+"/Api/BuddyOperation/RemoveFriend";//删除好友
    /**
     * Ends with "?ID=" so an id is appended directly: URL_SHARE + 42 yields URL_IP +
     * "/ReleaseDetail?ID=42". It is a page path outside the Api prefix.
     */
    public static String URL_SHARE=URL_IP+"/ReleaseDetail?ID=";//分享
    public static String URL_API_BALANCE_LOADBALANCE=URL_IP+"/api/Balance/LoadBalance";//账户余额
    /**
     * The NotCheckIsFriend counterpart to URL_GET_BUDDYOPERATION_CHECKISFRIEND under the same
     * BuddyOperation prefix.
     */
    public static String URL_API_BUDDYOPERATION_NOTCHECKISFRIEND=URL_IP+"/Api/BuddyOperation/NotCheckIsFriend";

}
