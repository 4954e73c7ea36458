// Stand-in for com.daimajia.androidanimations.library.Techniques (AndroidViewAnimations): only the names the app uses.
package com.daimajia.androidanimations.library;

public enum Techniques {
    RotateIn,
    BounceInLeft
}
