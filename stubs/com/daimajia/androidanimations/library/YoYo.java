// Stand-in for com.daimajia.androidanimations.library.YoYo (AndroidViewAnimations): plays a simple
// ViewPropertyAnimator version of each technique.
package com.daimajia.androidanimations.library;

import android.view.View;
import android.view.animation.OvershootInterpolator;

public class YoYo {

    public static final class YoYoString {
        private YoYoString() {
        }
    }

    public static final class AnimationComposer {
        private final Techniques technique;
        private long duration = 1000;

        private AnimationComposer(Techniques technique) {
            this.technique = technique;
        }

        public AnimationComposer duration(long duration) {
            this.duration = duration;
            return this;
        }

        public YoYoString playOn(View view) {
            view.animate().cancel();
            view.setAlpha(0f);
            if (technique == Techniques.RotateIn) {
                view.setRotation(-200f);
                view.animate().rotation(0f).alpha(1f).setDuration(duration).start();
            } else {
                int width = view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
                view.setTranslationX(-width);
                view.animate().translationX(0f).alpha(1f).setInterpolator(new OvershootInterpolator())
                        .setDuration(duration).start();
            }
            // The returned YoYoString holds nothing, so unlike the library's it cannot be used to
            // stop the animation or ask whether it is running.
            return new YoYoString();
        }
    }

    public static AnimationComposer with(Techniques technique) {
        return new AnimationComposer(technique);
    }
}
