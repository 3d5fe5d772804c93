/*
 * back_enter and closeEnter both alias slide_in, and back_exit and closeExit both alias back_exit,
 * so changing either resource changes both transitions. The fields are not final, so reassigning
 * one changes it for every later reader.
 */
package app.resources2;

import com.velradex.voicediary.R;

/**
 * Resource ids read by name: each field is an alias of the generated R id.
 */
public abstract class AnimRes {
    public static int back_enter = R.anim.slide_in;
    public static int back_exit = R.anim.back_exit;
    public static int closeEnter = R.anim.slide_in;
    public static int closeExit = R.anim.back_exit;
    public static int banner_in = R.anim.banner_in;
    public static int card_show = R.anim.card_show;
    public static int card_hide = R.anim.card_hide;
    public static int adIconAnimation = R.anim.ad_icon_fade;
    public static int rateIconAnimation = R.anim.rate_icon_tap;
}
