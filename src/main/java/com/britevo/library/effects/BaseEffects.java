/*
 * Base for view animations: a subclass adds animators to the set in setupAnimation, and
 * startObjectAnimation calls that, sets one duration for the whole set, adds an optional listener
 * and starts it.
 */
package com.britevo.library.effects;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

/**
 * 视图动画效果的基类,由EffectsTypeEnum创建
 */
public abstract class BaseEffects {

	/**
	 * One set per instance; running the same instance again adds to this set and its existing
	 * listeners.
	 */
	protected AnimatorSet animatorSet = new AnimatorSet();

	/**
	 * 为目标视图准备动画
	 */
	protected abstract void setupAnimation(View target);

	/**
	 * 在目标视图上播放动画效果
	 * @param durationMs 动画时长(毫秒)
	 * @param listener 动画监听,可为null
	 */
	public static void startObjectAnimation(View target, BaseEffects effects, long durationMs, Animator.AnimatorListener listener) {
		effects.setupAnimation(target);
		effects.animatorSet.setDuration(durationMs);
		if (listener != null) {
			effects.animatorSet.addListener(listener);
		}
		effects.animatorSet.start();
	}
}
