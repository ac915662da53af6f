// Stand-in for the cocos2d-x engine's text field, which the puzzle screen only hides.
package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;

public class Cocos2dxEditText extends View {

    public Cocos2dxEditText(Context context) {
        super(context);
    }
}
