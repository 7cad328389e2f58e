/*
 * Login screen: builds an account and password form, sends the login request and turns the
 * server's reply into a logged-in UserSession. Control runs login, then
 * ApiRequests.createUserLoginRequest, then onResponse, then onLoginFinished, which dismisses the
 * loading dialog that login opened and sends message 1607 on success. onEnter reloads saved
 * credentials from UserSession and, while rememberPassword is true, posts AutoLoginTask to run the
 * same path without a tap. When debugCodeMode is on, login and onResponse are diverted to the
 * debug-code request pair instead.
 */
package app.about;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorverix.phone.yssh.ActivityMain;
import com.lorverix.phone.yssh.R;
import com.lorverix.phone.yssh.jni.JniAndNetworkDefineBase;
import com.lorverix.phone.yssh.ui.BaseDialog;
import com.lorverix.phone.yssh.ui.BaseTitleActivity;
import com.lorverix.phone.yssh.ui.TitleButtonMenu;
import com.lorverix.phone.yssh.ui.TitleButtonRightRight;

import api.ApiRequests;
import api.NetDispatcher;
import api.NetRequest;
import api.NetUrls;
import api.ResponseListener;
import app.cache.AppResources;
import app.cache.AppSettings;
import app.http.LoadingDialog;
import app.http.Screen;
import app.question.QuestionController;
import app.question.UserSession;
import app.util.ActivityHelper;
import app.util.LoadTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPage extends BaseTitleActivity implements
        ResponseListener
{
    /**
     * Read when the request is built and again in onResponse, where their text at that moment is
     * what session.login stores; onLeave clears both.
     */
    protected EditText accountField = null;
    protected EditText passwordField = null;
    protected Button loginButton = null;
    
    /**
     * Starts false; when true, login sends only the debug-code request and onDebugCodeResponse
     * claims every response.
     */
    private boolean debugCodeMode = false;
    
    /**
     * Starts as the network availability reported by ActivityMain, becomes true after a successful
     * login, and gates the auto login in onEnter.
     */
    public boolean rememberPassword = true;
    
    public LoginPage(Activity a)
    {
        activity = a;
        titleMenuType = TitleButtonMenu.TitleButtonMenu_Back;
        titleRightType = TitleButtonRightRight.TitleButtonRightRight_Register;
        
        // The Activity must be an ActivityMain, or this cast throws ClassCastException and the
        // page cannot be constructed.
        rememberPassword =
                ((ActivityMain) activity)
                        .isNetworkAvailable(activity);
    }
    
    @Override
    public boolean prepare()
    {
        boolean r = true;
        
        do
        {
            // The view tree is built once; a later prepare returns true and keeps the existing
            // fields.
            if (hasRoot())
                break;
            
            try
            {
                // A failed title bar or any exception while building makes prepare return false.
                if (!setupTitleBar(false, "用户登录"))
                {
                    r = false;
                    break;
                }
                
                wrapBodyInScroll();
                
                getScreenSize();
                // 取背景按钮图标的大小:
                Point p = BaseDialog.measureBitmap(activity,
                        R.drawable.button_background);
                
                // Sizes derive from the button background bitmap's height: y is one row or spacer
                // height and x a tenth of it for side padding. For a 90-pixel bitmap, rows are 90,
                // half spacers 45 and side padding 9.
                int cy = p.y / 5;
                int x = p.y / 10;
                int y = p.y;
                
                bodyLayout.setGravity(Gravity.TOP | Gravity.CENTER);
                bodyLayout.setBackgroundColor(Color.WHITE);
                
                // 创建图标及输入框
                ImageView logo = createImage(R.drawable.ao);
                
                accountField = createEditText("", "手机号/邮箱", true, false);
                
                passwordField = createEditText("", "输入密码", false, false);
                // OR-ing keeps the flags createEditText already set and adds the password
                // variation, so the typed text is masked.
                passwordField.setInputType(passwordField.getInputType()
                        | InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                
                loginButton = createButton(R.drawable.guide_action_button,
                        createStyledText(Color.WHITE, 1.5f, "登录"));
                
                TextView registerView = createTextView(createStyledText(
                        AppResources.colorHighlight, 1.2f, "忘记密码?"));
                registerView.setGravity(Gravity.CENTER);
                
                /** 1.上空余 **/
                buildLinearLayout(activity, bodyLayout, 0, y);
                
                /** 2.logo **/
                addToBody(logo, BaseDialog.wrapParams);
                
                /** 5.下空余 **/
                buildLinearLayout(activity, bodyLayout, 0, y / 2);
                
                /** 6.账号密码输入框 **/
                LinearLayout phoneLayout =
                        buildLinearLayout(activity, bodyLayout, 0,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                phoneLayout.setPadding(x, 0, x, 0);
                phoneLayout.addView(accountField,
                        BaseDialog.matchWrapParams);
                phoneLayout.addView(passwordField,
                        BaseDialog.matchWrapParams);
                
                /** 7.下空余 **/
                buildLinearLayout(activity, bodyLayout, 0, y / 2);
                
                /** 8.登录按钮 **/
                LinearLayout loginLayout =
                        buildLinearLayout(activity, bodyLayout, 0, y);
                loginLayout.setPadding(x, 0, x, 0);
                loginLayout.addView(loginButton, BaseDialog.matchParams);
                
                /** 9.下空余 **/
                buildLinearLayout(activity, bodyLayout, 0, y / 2);
                
                /** 10.忘记密码 **/
                LinearLayout registerLayout =
                        buildLinearLayout(activity, bodyLayout, 0, y);
                registerLayout.setPadding(x, 0, x, 0);
                registerLayout.addView(registerView, BaseDialog.matchParams);
                
                BodyClickListener bodyClickListener = new BodyClickListener(this);
                bodyLayout.setOnClickListener(bodyClickListener);
                
                // The login button calls login directly; the forgot-password text only sends
                // message 1703 through ForgotPasswordListener.
                LoginClickListener loginClickListener = new LoginClickListener(this);
                loginButton.setOnClickListener(loginClickListener);
                
                ForgotPasswordListener forgotPasswordListener = new ForgotPasswordListener(this);
                registerView.setOnClickListener(forgotPasswordListener);
                
            }
            catch (Exception e)
            {
                r = false;
            }
            
        } while (false);
        
        return r;
    }
    
    /**
     * Returns true only in debug mode, after sending a debug-code request for the fixed number,
     * which tells login to skip the real request; otherwise it sends nothing and returns false.
     */
    public boolean sendDebugCodeRequest()
    {
        boolean r = false;
        
        if (debugCodeMode)
        {
            // 如果当前处于调试接口模式
            ApiRequests.createDebugCodeRequest(this,
                    "13000000000");
            r = true;
        }
        
        return r;
    }
    /**
     * Called by the login button and by AutoLoginTask. The outcome normally arrives later in
     * onResponse; only empty input and a request that could not be created are settled here.
     */
    public void login()
    {
        do
        {
            // 如果当前处于调试接口模式
            if (sendDebugCodeRequest())
                break;
            
            // 处理登录
            LoadingDialog.show(activity, "请稍候,登录中...", true);
            
            try
            {
                String userName = getText(accountField);
                String passWord = getText(passwordField);
                // Only both fields empty aborts; with one filled the request is still sent and the
                // server decides, so account "a" with an empty password goes through.
                if (isEmpty(userName) && isEmpty(passWord))
                {
                    LoadingDialog.dismiss();
                    break;
                }
                
                // Stays empty unless a session is already logged in, in which case that session's
                // user id is sent with the request.
                String udpSessionId = "";
                UserSession session = UserSession.getInstance();
                if (session.getLoggedIn())
                {
                    udpSessionId = session.getUserId();
                    Log.w("UiViewLogin", "current udp sessionid:" + udpSessionId);
                }
                
                // 发送登录请求
                AppSettings.load();
                // A null return means no request was created and is treated as an immediate
                // failure with a local-error message; a non-null request finishes later in
                // onResponse.
                if (null == ApiRequests
                        .createUserLoginRequest(this, activity,
                                userName, passWord, ApiRequests
                                        .isWifiConnected(), udpSessionId,
                                AppSettings.isFirstRun(),
                                AppSettings.getRunCount()))
                {
                    onLoginFinished("登录失败(本地错误)!", false);
                }
            }
            catch (Exception e)
            {
                // Exceptions are only printed; onLoginFinished is not called on this path, so the
                // loading dialog stays open.
                e.printStackTrace();
            }
        } while (false);
    }
    
    /**
     * 
     * 登录结束:成功时发送登录动作,失败时显示错误消息
     * 
     * @param msg
     * @param loginSuccess
     */
    public void onLoginFinished(String msg, boolean loginSuccess)
    {
        // The loading dialog is closed and the conversation state reset on both outcomes. Success
        // sends action 1607. Failure shows msg only when it is non-empty.
        do
        {
            // 取消加载
            LoadingDialog.dismiss();
            QuestionController.getInstance().reset();
            
            // 登录成功
            if (loginSuccess)
            {
                // Set so the next entry with a saved login starts auto login even if the flag
                // began false.
                rememberPassword = true; // 本次登陆后再尝试自动登录
                
                // The break skips the toast below.
                sendMessage(1607, null);
                break;
            }
            
            // 显示错误消息
            if (null != msg && msg.length() > 0)
            {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT)
                .show();
            }
        } while (false);
    }
    
 
    // 响应登录验证码测试接口，自动调用确认注册登录
    public boolean onDebugCodeResponse(boolean local, LoadTask from,
            boolean success, String response, NetRequest request, Object extra, View anchorView)
    {
        boolean r = false;
        
        do
        {
            // Outside debug mode it returns false and onResponse handles the reply normally.
            if (!debugCodeMode)
                break;
            
            // In debug mode every response is claimed, whatever its URL, so no login result is
            // processed then.
            r = true;
            
            // Only the debug-code URL is parsed; a non-empty code_value triggers a
            // confirm-register request for the fixed number.
            if (request.getUrl().equalsIgnoreCase(
                    NetUrls.buildUrl("send_debug_code")))
            {
                try
                {
                    // 解析服务器返回信息
                    JSONObject jo = new JSONObject(response);
                    // getString throws JSONException when the key is missing; both catches only
                    // print, so a bad reply ends the debug flow without notice.
                    String code = jo.getString("code_value");
                    if (!isEmpty(code))
                    {
                        // 发送用户注册确认
                        ApiRequests
                        .createConfirmRegisterRequest(this, "13000000000",
                                "13000000000", code, 1L);
                    }
                    
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            
        } while (false);
        
        return r;
    }

    /**
     * Every network reply for this page arrives here. Debug mode claims replies first; otherwise
     * only the user-login URL, compared case-insensitively with NetUrls.buildUrl, is handled and
     * other URLs are ignored.
     */
    @Override
    public void onResponse(boolean fromCache, LoadTask from,
            boolean success, String response, NetRequest request, Object extra, View anchorView)
    {
        do
        {
            // 处理调试接口消息
            if (onDebugCodeResponse(fromCache, from, success, response,
                    request, extra,anchorView))
                break;
            
            // 处理用户登录结果
            if (request.getUrl().equalsIgnoreCase(
                    NetUrls.buildUrl("send_user_login")))
            {
                String msg = "";

                // The task's stored response is cleared before parsing; the text parsed below is
                // the response parameter.
                from.clearResponse();
                
                // A failed request skips parsing and reaches the failure branches below with an
                // empty msg.
                if (success)
                {
                    try
                    {
                        // 解析服务器返回信息
                        JSONObject jo = new JSONObject(response);
                        int code = jo.getInt("code");
                        // From here msg holds the server's message, so any later failure shows it
                        // unless it is overwritten.
                        msg = trimOrEmpty(jo.getString("message"));
                        // Codes 0 and 1001 both log in, and 1001 also reports device info; any
                        // other code keeps the server text in msg and ends in a toast.
                        if (code == 0 || code == 1001)// 注册登陆
                        {
                            String uid = trimOrEmpty(jo.getString("session_key"));
                            String fileServer = trimOrEmpty(jo
                                    .getString("service_file_domain"));
                            String apiServer = trimOrEmpty(jo
                                    .getString("api_file_domain"));
                            
                            // Every key read with getInt, getBoolean or getJSONObject must exist;
                            // a missing one throws JSONException, which is printed, and the
                            // failure toast shows whatever msg holds.
                            int giftCount_points = jo.getInt("points_gifts_count");
                            int giftCount_answer = jo.getInt("answer_gifts_count");
                            int giftCount_coupon = jo.getInt("gifts_count");
                            int points = jo.getInt("points_value");
                            boolean mailVerifiedMark=jo.getBoolean("is_certification");
                            UserSession session = UserSession.getInstance();
                            
                            // An empty session key skips the login and falls through to the
                            // failure toast with the server message. Otherwise
                            // account_certification is read only when is_certification is true,
                            // else null is passed, and the session is logged in and saved with the
                            // current field text.
                            if (uid.length() > 0)
                            {
                                // 保存用户信息
                                session.parseAccountInfo(
                                        jo.getJSONObject("account_info"),
                                        jo.getJSONObject("user_info"),
                                        jo.getJSONObject("account_view"),
                                        jo.getJSONObject("account_setting"),
                                        jo.getJSONObject("account_funds"), 
                                        mailVerifiedMark ?
                                                jo.getJSONObject("account_certification"): null);
                                
                                // 登陆成功
                                session.login(uid, response,
                                        getText(accountField),
                                        getText(passwordField), fileServer,
                                        apiServer, giftCount_points, giftCount_answer, giftCount_coupon, points);
                                
                                // 保存登录账号
                                session.save(activity);
                                
                                // 上报设备信息
                                if (code == 1001)
                                {
                                    // Device info is reported only for code 1001.
                                    UserSession.reportDeviceInfo(activity);
                                }
                                
                                // The session id is reported only for a logged-in session whose
                                // registration is by mail.
                                if (session.getLoggedIn()&& session.getUserRegIsMail())
                                {
                                    String udpSessionId = session.getUserId();
                                    ApiRequests.createReportUdpSessionIdRequest(
                                            ApiRequests.getInstance(), udpSessionId);
                                }
                                
                                // Logged in but not online counts as a failure: the session is
                                // logged out again and the base-data message replaces the server
                                // text; the success break skips all failure handling.
                                if (session.isOnline())
                                {
                                    // 登录成功
                                    onLoginFinished("", true);
                                    break;
                                }
                                else
                                {
                                    // 登陆失败
                                    session.logout();
                                    msg = "请求基础数据失败!";
                                }
                            }
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                
                // 登录失败
                if (NetDispatcher.isNetworkPermissionDenied(activity, "www.service.example"))
                {
                    // The empty message makes onLoginFinished only dismiss loading and reset, so
                    // no toast competes with the dialog.
                    onLoginFinished("", false);
                    
                    msg = String
                            .format(
                                    "应用检测到您手机网络权限被禁用，请您重新打开【%s】!",
                                    JniAndNetworkDefineBase.AppName);
                    ActivityHelper.showDialog(activity, "严重错误", msg, false);
                }
                else if (success)
                {
                    // The request arrived but login failed, so msg is toasted; code 2 with message
                    // "x" toasts "x".
                    onLoginFinished(msg, false);
                }
                else
                {
                    // Transport failure: loading closes without a toast and a network-error dialog
                    // naming the app is shown.
                    onLoginFinished("", false);
                    
                    msg = String.format(
                            "网络错误，建议您检查网络设置后重新打开【%s】!",
                            JniAndNetworkDefineBase.AppName);
                    ActivityHelper.showDialog(activity, "错误", msg, true);
                }
                
            }// 处理用户登录结果
            
        } while (false);
    }
    
  
    
    @Override
    public void onLeave(Screen prior)
    {
        super.onLeave(prior);
        
        // The fields are null if prepare failed; the exception is printed and leaving continues.
        try
        {
            accountField.setText("");
            passwordField.setText("");
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
    }
    
    @Override
    public void onEnter(Screen prior)
    {
        super.onEnter(prior);
        
        try
        {
            // 加载用户名密码并尝试自动发起登陆请求
            UserSession session = UserSession.getInstance();
            // Saved account data is reloaded on every entry before it is checked.
            session.load(activity);
            if (session.hasSavedLogin())
            {
                accountField.setText(trimOrEmpty(session.getAccount()));
                passwordField.setText(trimOrEmpty(session.getPassword()));
                
                // Auto login is posted to a Handler instead of called directly, so it runs after
                // onEnter and the current message finish. new Handler() binds to the calling
                // thread's Looper, so onEnter must run on a Looper thread such as the UI thread.
                if (rememberPassword)
                {
                    Handler handler = new Handler();
                    handler.post(new AutoLoginTask(this));
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
}
