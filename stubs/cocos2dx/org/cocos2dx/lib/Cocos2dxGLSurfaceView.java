// Stand-in for the cocos2d-x engine's GL surface view (nothing is rendered here): it holds the
// engine's text field.
package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {

    private static Cocos2dxGLSurfaceView instance;
    private final Cocos2dxEditText editText;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        instance = this;
        editText = new Cocos2dxEditText(context);
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return instance;
    }

    public Cocos2dxEditText getCocos2dxEditText() {
        return editText;
    }
}
