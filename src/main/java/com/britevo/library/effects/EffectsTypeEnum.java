/*
 * Animation effects by name; each constant builds a new BaseEffects on every call, so every run
 * gets its own AnimatorSet.
 */
package com.britevo.library.effects;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 动画效果类型,getAnimator每次返回新的效果实例
 */
public enum EffectsTypeEnum {

	//上下弹跳
	Bounce {
		@Override
		public BaseEffects getAnimator() {
			return new BaseEffects() {
				@Override
				protected void setupAnimation(View target) {
					float dp = target.getResources().getDisplayMetrics().density;
					// Offsets in dp converted to pixels: rest, up 15 dp, down, up 8 dp, down, with
					// repeated zeros holding still at the start and end.
					animatorSet.play(ObjectAnimator.ofFloat(target, "translationY", 0, 0, -15 * dp, 0, -8 * dp, 0, 0));
				}
			};
		}
	};

	public abstract BaseEffects getAnimator();
}
