package app.http;

import android.view.View;
import android.view.animation.Animation;

/**
 * Listens to the fade that Screen.playAnimation(4) plays on a page switch. When the fade ends,
 * the animation is cleared from the screen's content view, so the view is left at full alpha.
 */
public class AnimationCallback implements Animation.AnimationListener
{
    private Screen screen = null;

    public AnimationCallback(Screen screen)
    {
	this.screen = screen;
    }

    public void onAnimationStart(Animation animation) { }

    public void onAnimationRepeat(Animation animation) { }

    public void onAnimationEnd(Animation animation)
    {
	if(screen == null) return;
	View view = screen.getContentView();
	if(view != null) view.clearAnimation();
    }
}
