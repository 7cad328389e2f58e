/*
 * Entry page with a background image on the root, a logo, and register and login buttons side by
 * side. The button listeners send messages 1701 for register and 1702 for login through
 * sendMessage; a forgot-password text that sends 1703 is built and wired but hidden. prepare
 * builds everything once, and a failed createRoot or createBody or any exception makes it return
 * false.
 */
package app.about;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cache.AppResources;
import com.lorverix.phone.yssh.R;
import com.lorverix.phone.yssh.ui.BaseDialog;
import com.lorverix.phone.yssh.ui.BaseTitleActivity;

/**
 * 包含登陆、注册、忘记密码入口三个按钮的容器
 *
 */
public class LoginRegisterPage extends BaseTitleActivity {
	public LoginRegisterPage(Activity a) {
		activity = a;
	}

	/**
	 * 创建按钮
	 */
	@Override
	public boolean prepare() {
		boolean r = true;
		// Built only when no root exists; otherwise prepare returns true unchanged.
		if (!hasRoot()) {
			do {
				try {
					if (!createRoot())
					{
						r = false;
						break;
					}
					
					addToRoot(createImage(R.drawable.login_bg), BaseDialog.matchParams);

					getScreenSize();

					// 取背景按钮图标的大小:
					Point p = BaseDialog.measureBitmap(activity, R.drawable.button_background);
					int cy = p.y / 5;
					// y, the button background bitmap's height, is the height of each button row
					// and x, a tenth of it, the side padding; a 120-pixel bitmap gives rows of 120
					// and padding of 12.
					int x = p.y / 10;
					int y = p.y;

					if (!createBody())
					{
						r = false;
						break;
					}

					// Both halves are built with the same arguments, so the logo area and the
					// button area are laid out alike in bodyLayout.
					LinearLayout imageLayout = BaseDialog.buildLinearLayout(activity, bodyLayout, 0, 0, 1.0f, 0);
					LinearLayout buttonContainer = BaseDialog.buildLinearLayout(activity, bodyLayout, 0, 0, 1.0f, 0);

					// 创建图形标识容器
					ImageView logo = createImage(R.drawable.ao);
					imageLayout.addView(logo, BaseDialog.wrapParams);

					// 创建按钮容器
					LinearLayout regLayout = BaseDialog.buildLinearLayout(activity, buttonContainer, 0, y);
					LinearLayout forgetLayout = BaseDialog.buildLinearLayout(activity, buttonContainer, 0, y);
					// Horizontal, so the register and login cells sit next to each other in one
					// row.
					regLayout.setOrientation(LinearLayout.HORIZONTAL);
					regLayout.setGravity(Gravity.LEFT | Gravity.CENTER);
					forgetLayout.setGravity(Gravity.LEFT | Gravity.CENTER);
					regLayout.setPadding(x, 0, x, 0);
					forgetLayout.setPadding(x, 0, x, 0);
					
					// 创建按钮边距
					LinearLayout button = BaseDialog.buildLinearLayout(activity, regLayout, 0, 0, 1.0f, 0);
					LinearLayout button1 = BaseDialog.buildLinearLayout(activity, regLayout, 0, 0, 1.0f, 0);
					// Each cell pads its inner edge by x, so the buttons are 2x apart; with x = 12
					// the gap is 24 pixels, and regLayout adds x at each outer edge.
					button.setPadding(0, 0, x, 0);
					button1.setPadding(x, 0, 0, 0);

					// 创建按钮
					Button regButton = createButton(R.drawable.register_action_button,
							createStyledText(Color.WHITE, 1.5f, "注册"));
					Button loginButton = createButton(R.drawable.guide_action_button,
							createStyledText(Color.WHITE, 1.5f, "登录"));
					button.addView(regButton, BaseDialog.matchParams);
					button1.addView(loginButton, BaseDialog.matchParams);

					// 创建忘记密码按钮
					TextView forgetButton = createTextView(createStyledText(
							AppResources.colorButton, 1.2f, "忘记密码?"));
					forgetButton.setGravity(Gravity.CENTER);

					// 添加控件到视图
					forgetLayout.addView(forgetButton, BaseDialog.matchWrapParams);

					// 添加监听器
					regButton.setOnClickListener(new RegisterButtonListener(this));
					loginButton.setOnClickListener(new LoginButtonListener(this));
					forgetButton.setOnClickListener(new ForgotPasswordViewListener(this));

					// Hidden after wiring; making it VISIBLE is enough to show it, since its
					// listener is already attached.
					forgetLayout.setVisibility(View.GONE);
				} catch (Exception e) {
					// The break leaves the do-while at once with r false.
					r = false;
					break;
				}
			} while (false);
		}

		return r;
	}
}
