/*
 * Int codes for the kinds of user activity log entries, grouped by range. Values 1 to 11 cover
 * account actions such as registering, logging in, checking in, changing settings, buying services
 * and binding virtual accounts. Value 41 covers experience updates or imports, and 51 and 52 cover
 * core work arbitration and timeoff. Values 111 to 113 cover the experience market and its daily
 * reset. Values 201 to 204 cover creating, answering, supplementing and accepting help requests.
 */
package com.lorverix.phone.data.model;

//用户行为日志定义
public class EnumLogUserType {

    //未知
    public static final int LogUserType_Unknown = 0;
    //注册
    public static final int LogUserType_Register = 1;
    //登录
    public static final int LogUserType_Login = 2;
    //退出
    public static final int LogUserType_Logout = 3;
    //签到
    public static final int LogUserType_Sign = 4;
    //修改安全配置
    public static final int LogUserType_ModCfg = 5;
    //修改账号详细信息
    public static final int LogUserType_ModInf = 6;
    //购买服务
    public static final int LogUserType_BuyService = 7;
    //绑定虚拟账号
    public static final int LogUserType_VaBind = 8;
    //解绑虚拟账号
    public static final int LogUserType_VaUnbind = 9;
    //实名认证
    public static final int LogUserType_CertCard = 11;



    //经验更新或导入
    public static final int LogUserType_Exp_Update_Import = 41;



    //仲裁
    public static final int LogUserType_Workcore_Arbitration = 51;

    public static final int LogUserType_Workcore_Timeoff = 52;

    //创建求助
    public static final int LogUserType_Exp_Workcore_AskCreate = 201;
    //创建回复求助
    public static final int LogUserType_Exp_Workcore_AnswerCreate = 202;
    //补充求助
    public static final int LogUserType_Exp_Workcore_AnswerAdd = 203;
    //接受回复
    public static final int LogUserType_Exp_Workcore_AnswerAccept = 204;

    //经验市场经验 - 赠送
    public static final int LogUserType_Exp_Market = 111;
    //经验市场经验 - 签到
    public static final int LogUserType_Exp_Sign = 112;

    //经验日清零
    public static final int LogUserType_Exp_DayCountReset = 113;

}
